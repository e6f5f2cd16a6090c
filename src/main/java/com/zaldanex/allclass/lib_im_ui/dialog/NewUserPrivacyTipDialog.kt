/*
 * Shows a centered privacy-notice popup whose body text can come from the "intentJsonParam"
 * argument, decoded from JSON as a single string. Tapping the agree button posts a
 * UIFetchHomeNewGiftEvent on SimpleRxBus and dismisses the dialog. Detaching always asks
 * AppContext.iRouteParser to show the next main-page popup, so this dialog is one step in a chain
 * of main-page popups.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIFetchHomeNewGiftEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.exts.toPx
import com.zaldanex.allclass.lib_im_ui.R

//新手隐私弹窗提示
class NewUserPrivacyTipDialog : BaseDialogFragment() {

    companion object {

        /**
         * The block fills an empty Bundle that then becomes the fragment's arguments, so callers
         * put "intentJsonParam" there; the block's return value is ignored.
         */
        fun newInstance(
            block: Bundle.() -> Any
        ): NewUserPrivacyTipDialog {
            return NewUserPrivacyTipDialog().apply {
                val args = Bundle()
                block(args)
                arguments = args
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_newuser_giftbag_tip, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.takeIf { it.containsKey("intentJsonParam") }
            ?.let {
                it.getString("intentJsonParam")?.let {
                    // Any parse failure yields null, which leaves the layout's own text in
                    // tvContent.
                    try {
                        val type = object : TypeToken<String>() {}.type
                        Gson().fromJson<String>(it, type)
                    } catch (e: Exception) {
                        null
                    }
                }.apply {
                    this?.let { close ->
                        view?.findViewById<TextView>(R.id.tvContent)?.text = close
                    }
                }
            }
        view.findViewById<Button>(R.id.btnAgree).setOnClickListener {
            SimpleRxBus.post(UIFetchHomeNewGiftEvent())
            dismissAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()
        setCenterPopupAttr(280.toPx, 320.toPx)
    }

    override fun onDetach() {
        super.onDetach()
        // The !! throws if iRouteParser was never set, so it must be initialized before any of
        // these dialogs detaches.
        AppContext.iRouteParser!!
            .showNextMainPagePopDialogAction("javaClass")
    }


}
