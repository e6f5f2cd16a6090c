/*
 * Shows a fixed message-limit notice whose only control, a "known" button, dismisses it. Like the
 * other dialogs here, it calls the route parser's showNextMainPagePopDialogAction after it
 * detaches and sizes itself in onStart.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_im_ui.R

class MessageLimitDialog : BaseDialogFragment() {

    companion object {
        /**
         * The block fills the arguments bundle, but this dialog never reads its arguments.
         */
        fun newInstance(block: Bundle.() -> Any): MessageLimitDialog {
            val instance = MessageLimitDialog()
            val bundle = Bundle()
            bundle.block()
            instance.arguments = bundle
            return instance
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_message_limit_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<Button>(R.id.btnKnown).setOnClickListener {
            dismissAllowingStateLoss()
        }

    }

    override fun onDetach() {
        super.onDetach()
        // Needs AppContext.iRouteParser to be non-null, since !! throws otherwise.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // The width is 0.85 times the screen width; for example, 1080 px gives 918.
        setCenterPopupAttr(0.85f.let {
            (DeviceUtils.getScreenWidth(context) * it).toInt()
        }, -2)
    }

}
