/*
 * Shows a centered alert with a message and up to two buttons. The dialog is set up through the
 * nested Builder, whose values are read once when the view is created. Builder setters only store
 * values, and create() hands the builder to the dialog. onViewCreated then copies the text,
 * gravity, selectability and cancelability onto the views. A button click runs its callback, then
 * its route action, then dismisses the dialog. Every dismissal, by button or otherwise, then runs
 * the listener given to setOnDismissListener.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_im_ui.R

class ActionAlertDialog(
    private val builder: Builder = Builder()
) : BaseDialogFragment() {

    private var dismissBlock: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_action_alert, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is created, to take effect: a
        // frameless style with the dialog animation resource.
        setStyle(STYLE_NO_FRAME, R.style.com_anim_dialog)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart. Its width is 85% of the screen, truncated, so a
        // 1080 px screen gives 918 px; its height wraps the content.
        setCenterPopupAttr(
            (DeviceUtils.getScreenWidth(context) * 0.85).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.alert_dialog_content).text = builder.content
        requireView().findViewById<TextView>(R.id.alert_dialog_cancel).text = builder.cancel
        requireView().findViewById<TextView>(R.id.alert_dialog_confirm).text = builder.confirm
        // A button with an empty label is hidden, so a Builder with no setCancel or setConfirm
        // call gives a dialog with no buttons.
        requireView().findViewById<View>(R.id.alert_dialog_cancel).show(builder.cancel.isNotEmpty())
        requireView().findViewById<View>(R.id.alert_dialog_confirm).show(builder.confirm.isNotEmpty())
        // A gravity of 0 keeps the layout's own gravity. The Builder default is CENTER, so the
        // layout value only survives after setContextGravity(0).
        if (builder.contentGravity != 0) {
            requireView().findViewById<TextView>(R.id.alert_dialog_content).gravity = builder.contentGravity
        }
        requireView().findViewById<TextView>(R.id.alert_dialog_content).setTextIsSelectable(builder.contentCanSelect)
        requireView().findViewById<TextView>(R.id.alert_dialog_cancel).setOnClickListener {
            // The callback runs before the route action, and both can be set. The action is routed
            // only while a context is attached, and iRouteParser must be non-null or the !!
            // throws.
            builder.cancelBlock?.invoke()
            builder.cancelAction?.let { entity ->
                context?.let { AppContext.iRouteParser!!.parserRouteAction(it, entity) }
            }
            // The allowing-state-loss variant avoids an exception if the click arrives after the
            // fragment state has been saved.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.alert_dialog_confirm).setOnClickListener {
            builder.confirmBlock?.invoke()
            builder.confirmAction?.let { entity ->
                context?.let { AppContext.iRouteParser!!.parserRouteAction(it, entity) }
            }
            dismissAllowingStateLoss()
        }
        isCancelable = builder.cancelable
    }

    fun setOnDismissListener(block: () -> Unit) {
        dismissBlock = block
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissBlock?.invoke()
    }

    class Builder {

        internal var content: String = ""
        internal var cancel: String = ""
        internal var confirm: String = ""

        internal var contentGravity: Int = Gravity.CENTER

        internal var cancelBlock: (() -> Any?)? = null
        internal var confirmBlock: (() -> Any?)? = null

        internal var cancelAction: ActionEntity? = null
        internal var confirmAction: ActionEntity? = null
        internal var cancelable: Boolean = true
        internal var contentCanSelect = false
        internal var showCloseBtn = false

        fun showCloseBtn(showCloseBtn: Boolean): Builder {
            this.showCloseBtn = showCloseBtn
            return this
        }

        fun setContent(content: String): Builder {
            this.content = content
            return this
        }

        fun setContextGravity(gravity: Int): Builder {
            this.contentGravity = gravity
            return this
        }

        fun setContentCanSelect(contentCanSelect: Boolean): Builder {
            this.contentCanSelect = contentCanSelect
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * The two overloads per button fill separate fields. Calling both keeps the action and the
         * callback, while the label comes from whichever call ran last.
         */
        fun setCancel(cancel: String, cancelAction: ActionEntity?): Builder {
            this.cancel = cancel
            this.cancelAction = cancelAction
            return this
        }
        fun setConfirm(confirm: String, confirmAction: ActionEntity?): Builder {
            this.confirm = confirm
            this.confirmAction = confirmAction
            return this
        }

        fun setCancel(cancel: String, block: (() -> Any?)?): Builder {
            this.cancel = cancel
            this.cancelBlock = block
            return this
        }
        fun setConfirm(confirm: String, block: (() -> Any?)?): Builder {
            this.confirm = confirm
            this.confirmBlock = block
            return this
        }

        fun create(): ActionAlertDialog {
            return ActionAlertDialog(this)
        }
    }

}
