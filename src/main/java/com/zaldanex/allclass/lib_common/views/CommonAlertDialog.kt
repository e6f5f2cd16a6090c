/*
 * Shows a centered alert as a DialogFragment whose title, message, buttons and behavior all come
 * from a Builder filled in before create(). The fragment keeps the Builder and reads it only in
 * onViewCreated. There it binds each text, uses empty texts to decide which title and buttons
 * show, and attaches click handlers. Each button click runs its Kotlin block, then routes its
 * ActionEntity, then dismisses, while the close icon only dismisses. A separate dismiss block, set
 * on the dialog rather than the Builder, fires from onDismiss.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show

class CommonAlertDialog(private val builder: CommonAlertDialog.Builder = CommonAlertDialog.Builder()) : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_common_alert, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the fragment's Dialog is built, so it is called here in
        // onCreate rather than in a later lifecycle step.
        setStyle(STYLE_NO_FRAME, R.style.com_anim_dialog)
    }

    override fun onStart() {
        super.onStart()
        // Width is 85% of the screen width, truncated, so a width of 1080 gives 918; the height
        // follows the content.
        setCenterPopupAttr((DeviceUtils.getScreenWidth(context) * 0.85).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.alert_dialog_title).text = builder.title
        requireView().findViewById<TextView>(R.id.alert_dialog_content).text = builder.content
        requireView().findViewById<TextView>(R.id.alert_dialog_cancel).text = builder.cancel
        requireView().findViewById<TextView>(R.id.alert_dialog_confirm).text = builder.confirm
        requireView().findViewById<View>(R.id.alert_dialog_close).show(builder.showCloseBtn)
        // Hide the title and buttons that have no text
        requireView().findViewById<View>(R.id.alert_dialog_title).show(builder.title.isNotEmpty())
        requireView().findViewById<View>(R.id.alert_dialog_cancel).show(builder.cancel.isNotEmpty())
        requireView().findViewById<View>(R.id.alert_dialog_confirm).show(builder.confirm.isNotEmpty())
        // 0 equals Gravity.NO_GRAVITY and leaves the layout's own gravity untouched; the Builder
        // default is Gravity.CENTER.
        if (builder.contentGravity != 0)
            requireView().findViewById<TextView>(R.id.alert_dialog_content).gravity = builder.contentGravity
        requireView().findViewById<TextView>(R.id.alert_dialog_content).setTextIsSelectable(builder.contentCanSelect)
        // On click, the cancel block runs first, then the route action, then dismissal. Each
        // setCancel overload keeps the other's field, so after both are called both run, and the
        // button shows the text from the last call.
        requireView().findViewById<TextView>(R.id.alert_dialog_cancel).setOnClickListener {
            builder.cancelBlock?.invoke()
            // Routing is skipped when the fragment has no context, and it needs
            // AppContext.iRouteParser to be set, else !! throws.
            builder.cancelAction?.let { context?.let { it1 -> AppContext.iRouteParser!!.parserRouteAction(it1, it) } }
            dismissAllowingStateLoss()
        }
        requireView().findViewById<ImageView>(R.id.alert_dialog_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.alert_dialog_confirm).setOnClickListener {
            builder.confirmBlock?.invoke()
            builder.confirmAction?.let { context?.let { it1 -> AppContext.iRouteParser!!.parserRouteAction(it1, it) } }
            dismissAllowingStateLoss()
        }
        // When false, a back press or an outside touch does not close the dialog.
        isCancelable = builder.cancelable
    }

    private var dismissBlock: (() -> Unit)? = null

    fun setOnDismissListener(block: (() -> Unit)?) {
        this.dismissBlock = block
    }

    /**
     * Runs after the base class has handled the dismissal, for button clicks, the close icon and
     * cancels alike.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissBlock?.invoke()
    }

    /**
     * Holds the settings as plain fields that the dialog reads directly. Every setter returns the
     * same Builder for chaining, and create() hands over this instance itself.
     */
    class Builder {
        internal var title: String = ""
        internal var content: String = ""
        internal var cancel: String = ""
        internal var cancelAction: ActionEntity? = null
        internal var cancelBlock: (() -> Any?)? = null
        internal var confirm: String = ""
        internal var confirmBlock: (() -> Any?)? = null
        internal var confirmAction: ActionEntity? = null
        internal var contentGravity: Int = Gravity.CENTER
        internal var contentCanSelect = false
        internal var cancelable = true
        internal var showCloseBtn = false

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }
        fun showCloseBtn(showBtn:Boolean):Builder
        {
            this.showCloseBtn = showBtn
            return this
        }

        /**
         * Stores the message text bound to alert_dialog_content.
         */
        fun setContext(content: String): Builder {
            this.content = content
            return this
        }
        fun setContextGravity(gravity: Int): Builder {
            this.contentGravity = gravity
            return this
        }
        fun setContentCanSelect(canSelect: Boolean): Builder {
            this.contentCanSelect = canSelect
            return this
        }
        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }
        /**
         * An empty cancel string hides the cancel button, so its action can then never fire.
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

        fun setCancel(cancel: String, cancelBlock: (() -> Any?)?): Builder {
            this.cancel = cancel
            this.cancelBlock = cancelBlock
            return this
        }

        fun setConfirm(confirm: String, confirmBlock: (() -> Any?)?): Builder {
            this.confirm = confirm
            this.confirmBlock = confirmBlock
            return this
        }

        fun create():CommonAlertDialog {
            return CommonAlertDialog(this)
        }
    }
}
