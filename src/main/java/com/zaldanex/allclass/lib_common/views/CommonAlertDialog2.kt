/*
 * Builds the same alert as a plain Dialog, filled from a Builder that is passed to create()
 * together with a Context. The layout is set in the constructor, and onCreate binds the views and
 * attaches click handlers. onStart sets the window's size, position, dim and background each time
 * the dialog starts. Button clicks run the Kotlin block, then the route action, then dismiss(),
 * while the close icon only dismisses. Every dismiss() call then runs the optional dismiss block.
 */
package com.zaldanex.allclass.lib_common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show

class CommonAlertDialog2(context: Context, private val builder: CommonAlertDialog2.Builder) : Dialog(context, R.style.com_anim_dialog) {
    init {
        // Setting the content in init means the views already exist when onCreate looks them up by
        // id.
        setContentView(R.layout.dialog_common_alert)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.alert_dialog_title).text = builder.title
        findViewById<TextView>(R.id.alert_dialog_content).text = builder.content
        findViewById<TextView>(R.id.alert_dialog_cancel).text = builder.cancel
        findViewById<TextView>(R.id.alert_dialog_confirm).text = builder.confirm
        findViewById<View>(R.id.alert_dialog_close).show(builder.showCloseBtn)
        // Hide the title and buttons that have no text
        findViewById<View>(R.id.alert_dialog_title).show(builder.title.isNotEmpty())
        findViewById<View>(R.id.alert_dialog_cancel).show(builder.cancel.isNotEmpty())
        findViewById<View>(R.id.alert_dialog_confirm).show(builder.confirm.isNotEmpty())
        // 0 is Gravity.NO_GRAVITY and keeps the layout's gravity; the default Gravity.CENTER
        // centers the text.
        if (builder.contentGravity != 0)
            findViewById<TextView>(R.id.alert_dialog_content).gravity = builder.contentGravity
        findViewById<TextView>(R.id.alert_dialog_content).setTextIsSelectable(builder.contentCanSelect)
        // The block runs first, then the route action, then dismiss(); if both setCancel overloads
        // were used, both the block and the action run.
        findViewById<TextView>(R.id.alert_dialog_cancel).setOnClickListener {
            builder.cancelBlock?.invoke()
            // Here context is the Dialog's own context, and routing needs AppContext.iRouteParser
            // to be set, else !! throws.
            builder.cancelAction?.let { context.let { it1 -> AppContext.iRouteParser!!.parserRouteAction(it1, it) } }
            dismiss()
        }
        findViewById<ImageView>(R.id.alert_dialog_close).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.alert_dialog_confirm).setOnClickListener {
            builder.confirmBlock?.invoke()
            builder.confirmAction?.let { context.let { it1 -> AppContext.iRouteParser!!.parserRouteAction(it1, it) } }
            dismiss()
        }
        // When false, a back press or an outside touch does not close the dialog.
        setCancelable(builder.cancelable)
    }

    override fun onStart() {
        super.onStart()

        // The attributes are read, changed and then assigned back, so that the window applies
        // them.
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.apply {
            gravity = Gravity.CENTER
            windowAnimations = R.style.com_anim_dialog
            // 85% of the screen width, truncated, so a width of 1080 gives 918.
            width = (DeviceUtils.getScreenWidth(context) * 0.85).toInt()
            height = WindowManager.LayoutParams.WRAP_CONTENT
            dimAmount = 0.5f
        }
        window?.attributes = lp
        // A transparent window background leaves only the layout's own drawing visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private var dismissBlock: (() -> Unit)? = null

    /**
     * This overload takes a Kotlin lambda, so it is distinct from Dialog's
     * setOnDismissListener(DialogInterface.OnDismissListener).
     */
    fun setOnDismissListener(block: (() -> Unit)?) {
        this.dismissBlock = block
    }

    /**
     * The block runs after super.dismiss(), and it is tied to calls of this method rather than to
     * Dialog's dismiss listener.
     */
    override fun dismiss() {
        super.dismiss()
        dismissBlock?.invoke()
    }

    /**
     * Same fields and defaults as CommonAlertDialog.Builder; create() passes this instance, and
     * onCreate reads its fields.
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

        fun showCloseBtn(showBtn: Boolean): Builder {
            this.showCloseBtn = showBtn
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

        fun setContentCanSelect(canSelect: Boolean): Builder {
            this.contentCanSelect = canSelect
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

        /**
         * The Context creates the Dialog and is also used for the screen width read in onStart.
         */
        fun create(context: Context): CommonAlertDialog2 {
            return CommonAlertDialog2(context, this)
        }
    }
}
