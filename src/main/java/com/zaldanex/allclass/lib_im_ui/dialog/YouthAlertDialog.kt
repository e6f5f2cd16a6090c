/*
 * A centered alert dialog with two actions. The agree button posts UICheckHeadOrPullGreetListEvent
 * on SimpleRxBus. The set-youth text asks the route parser to open the action with id
 * actionYouthActivity. Both actions then dismiss the dialog. onStart sizes the window to 80% of
 * the screen width, and each detach calls showNextMainPagePopDialogAction with the literal
 * "javaClass".
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UICheckHeadOrPullGreetListEvent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_im_ui.R

class YouthAlertDialog : BaseDialogFragment() {
    
    companion object {
        /**
         * Applies block to a new Bundle and sets it as the fragment arguments.
         */
        fun newInstance(block: Bundle.() -> Unit): YouthAlertDialog {
            val fragment = YouthAlertDialog()
            val arguments = Bundle().apply(block)
            fragment.arguments = arguments
            return fragment
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_youth_alert, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.btnAgree)?.setOnClickListener {
            SimpleRxBus.post(UICheckHeadOrPullGreetListEvent())
            dismissAllowingStateLoss()
        }
        
        view.findViewById<TextView>(R.id.tvSetYouth)?.setOnClickListener {
            // Routing needs a Context, so it is skipped when the fragment has none, but the
            // dismiss below still runs.
            context?.let {
                AppContext.iRouteParser!!.parserRouteAction(
                    it, ActionEntity().apply {
                        id = ActionType.actionYouthActivity
                    })
            }
            dismissAllowingStateLoss()
        }
    }
    
    override fun onStart() {
        super.onStart()
        // For example, a 1080 px wide screen gives 1080 × 0.8 = 864 px.
        val windowWidth = (DeviceUtils.getScreenWidth(context) * 0.8f).toInt()
        setCenterPopupAttr(windowWidth, RelativeLayout.LayoutParams.WRAP_CONTENT)
    }
    
    override fun onDetach() {
        super.onDetach()
        // The !! requires iRouteParser to be set, because it throws if the value is null.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }
}
