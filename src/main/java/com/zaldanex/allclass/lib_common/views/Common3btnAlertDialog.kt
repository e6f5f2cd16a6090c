/*
 * Shows a centred alert dialog with a title, a message, up to three text buttons and an optional
 * close icon, all configured through the nested Builder. The Builder collects strings, flags, and
 * per-button callbacks or route actions, and create() hands that Builder to the fragment. The
 * fragment reads it in onViewCreated to fill in views, show or hide them and wire clicks. Each
 * button runs its callback, then its route action through AppContext.iRouteParser, and then
 * dismisses. onDismiss afterwards calls any listener given to setOnDismissListener.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show

/**
 * With the default empty Builder, the title, all three buttons and the close icon are hidden, and
 * the content text is shown empty.
 */
class Common3btnAlertDialog(private val builder: Builder = Builder()) : BaseDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_common_alert_3btn, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.com_anim_dialog)
    }

    override fun onStart() {
        super.onStart()
        // The width is 85% of the screen width, so a 1080 px screen gives 918 px, and the height
        // wraps the content.
        setCenterPopupAttr((DeviceUtils.getScreenWidth(context) * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().apply {
            findViewById<TextView>(R.id.alert_dialog_title).apply {
                text = builder.title
            }

            findViewById<TextView>(R.id.alert_dialog_content).apply {
                text = builder.content
            }

            findViewById<TextView>(R.id.alert_dialog_cancel).apply {
                text = builder.cancel
            }

            findViewById<TextView>(R.id.alert_dialog_confirm).apply {
                text = builder.confirm
            }

            findViewById<TextView>(R.id.alert_dialog_3thbtn).apply {
                text = builder.btnthree
            }

            // Visibility follows the Builder: the close icon uses its flag, and the title and each
            // button appear only when their string is non-empty.
            findViewById<View>(R.id.alert_dialog_close).apply {
                show(builder.showCloseBtn)
            }

            findViewById<View>(R.id.alert_dialog_title).apply {
                show(builder.title.isNotEmpty())
            }

            findViewById<View>(R.id.alert_dialog_cancel).apply {
                show(builder.cancel.isNotEmpty())
            }

            findViewById<View>(R.id.alert_dialog_confirm).apply {
                show(builder.confirm.isNotEmpty())
            }

            findViewById<View>(R.id.alert_dialog_3thbtn).apply {
                show(builder.btnthree.isNotEmpty())
            }

            // A gravity of 0 keeps the layout's own gravity. The Builder defaults to
            // Gravity.CENTER, so the content is centred unless set otherwise.
            if (builder.contentGravity != 0) {
                findViewById<TextView>(R.id.alert_dialog_content).apply {
                    gravity = builder.contentGravity
                }
            }
            findViewById<TextView>(R.id.alert_dialog_content).apply {
                setTextIsSelectable(builder.contentCanSelect)
            }
        }

        // The order is callback, then route action, then dismiss. The action is routed only while
        // a context is available, and iRouteParser must already be set or the !! throws.
        // dismissAllowingStateLoss lets the dismissal go ahead even after the fragment's state has
        // been saved.
        requireView().findViewById<TextView>(R.id.alert_dialog_cancel).setOnClickListener {
            builder.cancelBlock?.invoke()
            if (builder.cancelAction != null) {
                context?.let {
                    AppContext.iRouteParser!!.parserRouteAction(
                        it,
                        builder.cancelAction!!
                    )
                }
            }
            dismissAllowingStateLoss()
        }

        // The close icon only dismisses and runs neither a callback nor an action.
        requireView().findViewById<ImageView>(R.id.alert_dialog_close).setOnClickListener {
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.alert_dialog_confirm).setOnClickListener {
            builder.confirmBlock?.invoke()
            if (builder.confirmAction != null) {
                context?.let {
                    AppContext.iRouteParser!!.parserRouteAction(
                        it,
                        builder.confirmAction!!
                    )
                }
            }

            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.alert_dialog_3thbtn).setOnClickListener {
            builder.btn3Block?.invoke()
            if (builder.btn3Action != null) {
                context?.let {
                    AppContext.iRouteParser!!.parserRouteAction(
                        it,
                        builder.btn3Action!!
                    )
                }
            }

            dismissAllowingStateLoss()
        }
        // When this is false, back presses and outside touches do not dismiss the dialog, so only
        // the buttons and the close icon can close it.
        isCancelable = builder.cancelable
    }

    /**
     * Every setter returns the same Builder so calls can be chained. The fields are internal and
     * are read back only by the dialog.
     */
    class Builder {
        internal var showCloseBtn: Boolean = false

        internal var title: String = ""
        internal var content: String = ""
        internal var cancel: String = ""
        internal var btnthree: String = ""
        internal var confirm: String = ""
        internal var contentGravity: Int = Gravity.CENTER
        internal var contentCanSelect: Boolean = false
        internal var cancelable: Boolean = true

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun showCloseBtn(showCloseBtn: Boolean): Builder {
            this.showCloseBtn = showCloseBtn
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

        fun setContentCanSelect(contentCanSelect: Boolean): Builder {
            this.contentCanSelect = contentCanSelect
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * A button can hold both a block and an action if both setter overloads are called. The
         * last call sets the label, and both the block and the action run on click.
         */
        internal var cancelBlock: (() -> Any?)? = null
        internal var confirmBlock: (() -> Any?)? = null
        internal var btn3Block: (() -> Any?)? = null

        internal var cancelAction: ActionEntity? = null
        internal var confirmAction: ActionEntity? = null
        internal var btn3Action: ActionEntity? = null

        fun setCancel(cancel: String, cancelAction: ActionEntity?): Builder {
            this.cancel = cancel
            this.cancelAction = cancelAction
            return this
        }

        fun setBtnThree(btnthree: String, btn3Action: ActionEntity?): Builder {
            this.btnthree = btnthree
            this.btn3Action = btn3Action
            return this
        }

        fun setBtnThree(btnthree: String, block: (() -> Any?)?): Builder {
            this.btnthree = btnthree
            this.btn3Block = block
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


        /**
         * The dialog keeps this same Builder instance and reads it in onViewCreated, so changes
         * made after create() but before the view is built still show.
         */
        fun create(): Common3btnAlertDialog {
            return Common3btnAlertDialog(this)
        }
    }


    private var dismissBlock: (() -> Unit)? = null

    fun setOnDismissListener(block: (() -> Unit)?) {
        this.dismissBlock = block
    }

    /**
     * This runs after the base dismissal handling, so the listener fires for button clicks, the
     * close icon and cancellation alike.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissBlock?.invoke()
    }

}
