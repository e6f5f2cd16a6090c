/*
 * Shows a centred dialog with a text field; confirming posts the trimmed text on SimpleRxBus and
 * closes the dialog, while cancelling just closes it. Blank input is rejected with a hint toast,
 * and the dialog stays open.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIGreetTextInputEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R

class GreetTextInputAlertDialog : BaseDialogFragment() {

    companion object {
        /**
         * Fills a fresh Bundle through block and attaches it as arguments; this dialog does not
         * read them itself.
         */
        fun newInstance(block: Bundle.() -> Any): GreetTextInputAlertDialog {
            val dialog = GreetTextInputAlertDialog()
            val bundle = Bundle()
            block.invoke(bundle)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_greettext_input_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // Surrounding whitespace is removed before the empty check, so "  hi " is sent as "hi"
            // and input made only of spaces counts as empty.
            val content = view.findViewById<EditText>(R.id.etContent).text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils.showToast(context?.getString(R.string.greettext_input_hint))
                return@setOnClickListener
            }
            SimpleRxBus.post(UIGreetTextInputEvent(view.findViewById<EditText>(R.id.etContent).text.toString().trim()))
            dismissAllowingStateLoss()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Reached whenever the fragment detaches, whether by cancel, confirm or another dismissal.
        AppContext.iRouteParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // Width is 80% of the screen width and height wraps the content; for example, a 1080 px
        // wide screen gives an 864 px wide dialog.
        setCenterPopupAttr((DeviceUtils.getScreenWidth(context) * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
