/*
 * A bottom dialog that reads a SignStatusEntity from the JSON string argument "intentJsonParam",
 * uses its skip_btn to show or hide the jump button, and uses its skip_type to pick which
 * SimpleRxBus event each button posts. Callers must put that JSON into the Bundle through
 * newInstance before the dialog is shown. Each button posts one event and then dismisses with
 * state loss allowed. Whenever the dialog detaches, it calls showNextMainPagePopDialogAction.
 * onStart sets the window width.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIAppBankGoEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppBankjumpEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppWithDrawGoEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppWithDrawjumpEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SignStatusEntity

/**
 * 提现
 */
class WithDrawBottmDialog : BaseDialogFragment() {
    companion object {
        /**
         * Applies block to a fresh Bundle and attaches it as the arguments, for example
         * newInstance { putString("intentJsonParam", json) }.
         */
        fun newInstance(block: Bundle.() -> Unit): WithDrawBottmDialog {
            val fragment = WithDrawBottmDialog()
            val arguments = Bundle().apply(block)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dlg_withdraw_layout, container,false)
    }

    /**
     * Stays null when the argument is missing or the JSON fails to parse. In that case jump_tv
     * keeps its layout visibility, and both buttons post the bank events because null?.skip_type
     * is not 1.
     */
    var targetUser: SignStatusEntity? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let { vaBundle ->
            val gsonJson = vaBundle.getString("intentJsonParam")
            val tmpObj: SignStatusEntity? = gsonJson?.let {
                // Any parse exception becomes null instead of crashing the dialog.
                try {
                    Gson().fromJson<SignStatusEntity>(it, object : TypeToken<SignStatusEntity>() {}.type)
                } catch (e: Exception) {
                    null
                }
            }
            if (tmpObj != null) {
                targetUser = tmpObj
                // skip_btn 1 passes true to show; any other value passes false.
                if(targetUser!!.skip_btn == 1){
                    view?.findViewById<View>(R.id.jump_tv).show(true)
                }else{
                    view?.findViewById<View>(R.id.jump_tv).show(false)
                }
            }
        }

        view?.findViewById<TextView>(R.id.jump_tv)?.let{
            it.setOnClickListener {
                // skip_type 1 selects the withdraw event; any other value, including a null
                // targetUser, selects the bank event.
                if(targetUser?.skip_type==1)
                    SimpleRxBus.post(UIAppWithDrawjumpEvent())
                else
                    SimpleRxBus.post(UIAppBankjumpEvent())

                dismissAllowingStateLoss()
            }
        }
        view?.findViewById<TextView>(R.id.withdraw_go_tv)?.let{
            it.setOnClickListener {
                if(targetUser?.skip_type==1)
                    SimpleRxBus.post(UIAppWithDrawGoEvent())
                else
                    SimpleRxBus.post(UIAppBankGoEvent())
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The multiplier is 1.0f, so the width equals the full screen width.
        val windowWidth = (DeviceUtils.getScreenWidth(context) * 1.0f).toInt()
        setBottomPopupAttr(windowWidth, RelativeLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun onDetach() {
        super.onDetach()
        // Runs on every detach, however the dialog was closed. It requires AppContext.iRouteParser
        // to be set, because !! throws otherwise.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

}
