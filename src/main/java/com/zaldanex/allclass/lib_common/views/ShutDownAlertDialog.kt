/*
 * Shows a frameless dialog with a title, HTML content and up to two buttons, all taken from a
 * Builder passed to the constructor. onCreate sets the style, onStart sizes the dialog to 85% of
 * the screen width, and onViewCreated copies the builder fields into views and wires the clicks. A
 * button with empty text is passed false through the show extension. Each click runs that button's
 * block, then routes its ActionEntity if one is set, then dismisses. Any dismissal afterwards runs
 * the separately set dismiss listener.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show

/**
 * 公共对话框，标题/内容/确定，取消
 */
class ShutDownAlertDialog(private val builder: Builder = Builder()) : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_shutdown_alert, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.com_anim_dialog)
    }

    override fun onStart() {
        super.onStart()
        // Example: a 1080 px wide screen gives a width of 918 px, and the height wraps the
        // content.
        val width = (DeviceUtils.getScreenWidth(context) * 0.85).toInt()
        setCenterPopupAttr(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.alert_dialog_title).text = builder.title
        // Content is parsed as HTML, so markup in the string is rendered rather than shown
        // literally.
        requireView().findViewById<TextView>(R.id.alert_dialog_content).text = Html.fromHtml(builder.content)
        requireView().findViewById<TextView>(R.id.alert_dialog_cancel).text = builder.cancel
        requireView().findViewById<TextView>(R.id.alert_dialog_confirm).text = builder.confirm
        requireView().findViewById<View>(R.id.alert_dialog_cancel).show(builder.cancel.isNotEmpty())
        requireView().findViewById<View>(R.id.alert_dialog_confirm).show(builder.confirm.isNotEmpty())
        // A gravity of 0 keeps the layout's own gravity, and the builder defaults to CENTER.
        if (builder.contentGravity != 0) {
            requireView().findViewById<TextView>(R.id.alert_dialog_content).gravity = builder.contentGravity
        }
        requireView().findViewById<TextView>(R.id.alert_dialog_cancel).setOnClickListener {
            // The block always runs before routing, so both can fire when a caller set each on the
            // same button.
            builder.cancelBlock?.invoke()
            if (builder.cancelAction != null) {
                val action = builder.cancelAction ?: return@setOnClickListener
                // When the fragment has no context, routing is skipped but the dialog is still
                // dismissed.
                context?.let {
                    AppContext.iRouteParser!!.parserRouteAction(it, action)
                }
            }
            // Dismissing while allowing state loss avoids an exception when the click arrives
            // after the state has been saved.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.alert_dialog_confirm).setOnClickListener {
            builder.confirmBlock?.invoke()
            if (builder.confirmAction != null) {
                val action = builder.confirmAction ?: return@setOnClickListener
                context?.let {
                    AppContext.iRouteParser!!.parserRouteAction(it, action)
                }
            }
            dismissAllowingStateLoss()
        }
        // Controls whether the back key and outside touches close the dialog; the buttons dismiss
        // it either way.
        isCancelable = builder.cancelable
    }

    /**
     * Kept outside the builder and invoked after super.onDismiss for every dismissal,
     * button-driven or not.
     */
    private var dismissBlock: (() -> Unit)? = null

    fun setOnDismissListener(block: (() -> Unit)?) {
        this.dismissBlock = block
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissBlock?.invoke()
    }

    /**
     * Setters return the same builder for chaining. Each setCancel and setConfirm overload sets
     * only its own action or block field, so calling both keeps both, while the button text comes
     * from the last call. A fragment recreated through the generated no-argument constructor gets
     * an empty default Builder.
     */
    class Builder {
        internal var title: String = ""
        internal var content: String = ""
        internal var cancel: String = ""
        internal var confirm: String = ""
        internal var cancelAction: ActionEntity? = null
        internal var confirmAction: ActionEntity? = null
        /**
         * The blocks' return values are ignored by the click handlers.
         */
        internal var cancelBlock: (() -> Any)? = null
        internal var confirmBlock: (() -> Any)? = null
        internal var contentGravity = Gravity.CENTER
        internal var cancelable = true

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setContext(content: String): Builder {
            this.content = content
            return this
        }

        fun setContextGravity(gravity: Int): Builder {
            this.contentGravity = gravity
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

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

        fun setCancel(cancel: String, block: (() -> Any)?): Builder {
            this.cancel = cancel
            this.cancelBlock = block
            return this
        }

        fun setConfirm(confirm: String, block: (() -> Any)?): Builder {
            this.confirm = confirm
            this.confirmBlock = block
            return this
        }

        /**
         * The dialog keeps this builder instance itself, so changes made to it before the view is
         * created still appear.
         */
        fun create(): ShutDownAlertDialog {
            return ShutDownAlertDialog(this)
        }
    }
}
