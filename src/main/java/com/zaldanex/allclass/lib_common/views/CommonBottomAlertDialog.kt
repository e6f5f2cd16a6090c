/*
 * Shows a bottom-anchored alert whose title, message, nickname, gender icon, avatar and two
 * buttons are all set through the nested Builder, which the dialog reads once in onViewCreated.
 * Each text left empty hides its view, so a caller shows only the parts it sets. A button tap runs
 * the caller's block, then any route action through the app's route parser, then dismisses the
 * dialog. The listener given to setOnDismissListener runs on each dismissal, whatever caused it.
 * Builder setters return the builder, so calls chain and end with create().
 */
package com.zaldanex.allclass.lib_common.views

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.setGenderRes
import com.zaldanex.allclass.lib_common.utils.exts.show
import com.zaldanex.allclass.lib_common.utils.exts.toPx
import kotlinx.android.synthetic.main.dialog_comm_bottom_alert.view.*

/**
 * 选择弹窗
 */
class CommonBottomAlertDialog(private val builder: Builder = Builder()) : BaseDialogFragment() {

    // Set by setOnDismissListener and run from onDismiss after the base handling; when null,
    // dismissal does nothing extra.
    private var dismissBlock: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_comm_bottom_alert, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style with the shared animation theme; setStyle must be called here in
        // onCreate, before the dialog is built, to take effect.
        setStyle(STYLE_NO_FRAME, R.style.com_anim_dialog);
    }

    override fun onStart() {
        super.onStart()
        // The window layout is applied in onStart, once the dialog's window exists; -1 and -2 are
        // the values Android uses for MATCH_PARENT and WRAP_CONTENT.
        setBottomPopupAttr(-1, -2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.dialog_title.text = builder.title
        view.dialog_message.text = builder.content
        view.nickName.text = builder.nickname
        context?.let {
            // A colorId of 0 keeps the message colour from the layout; any other value is resolved
            // as a colour resource through the current context.
            if (builder.colorId != 0) {
                view.dialog_message.setTextColor(ContextCompat.getColor(it, builder.colorId))
            }
        }
        // 本地和网络图片 优先本地
        if (view.user_photo != null) {
            if (builder.photoUrl.isNotEmpty() || builder.resId != 0) {
                // When both a resource id and a URL are set, both loads go to the same view, the
                // resource first and the URL second.
                if (builder.resId != 0)
                    ImageLoader.displayImage(view.user_photo, builder.resId)
                if (builder.photoUrl.isNotEmpty())
                    ImageLoader.displayImage(view.user_photo, builder.photoUrl)
            }
        }
        view.user_photo.setOnClickListener {
            builder.photoBlock?.invoke()
        }

        // Each part shows only when its builder value was set, e.g. an empty title hides
        // dialog_title while a non-empty message still shows.
        view.dialog_title.show(builder.title.isNotEmpty())
        view.dialog_message.show(builder.content.isNotEmpty())
        view.sex_nic_gp.show(builder.nickname.isNotEmpty())
        view.user_photo.show(builder.photoUrl.isNotEmpty() || builder.resId != 0)
        if (builder.confirm.isEmpty()) {
            val lp = view.positiveButton.layoutParams
            lp.width = 200.toPx
            view.positiveButton.layoutParams = lp
        }
        if (builder.cancel.isEmpty()) {
            val lp = view.negativeButton.layoutParams
            lp.width = 200.toPx
            view.negativeButton.layoutParams = lp
        }
        view.iv_sex.setGenderRes(builder.sex)
        // A sex value of 0 or below hides the gender icon, even though setGenderRes was still
        // called with it.
        view.iv_sex.show(builder.sex > 0)
        view.positiveButton.text = builder.confirm
        view.positiveButton.show(builder.confirm.isNotEmpty())
        view.negativeButton.text = builder.cancel
        view.negativeButton.show(builder.cancel.isNotEmpty())
        // On tap the callback block runs first, then the route action if one is set and the
        // fragment still has a context, then dismissal; with no context the action is skipped but
        // the dialog still closes.
        view.negativeButton.setOnClickListener {
            builder.cancelBlock?.invoke()
            if (builder.cancelAction != null) {
                context?.let {
                    AppContext.getIRouteParser()!!.parserRouteAction(it,builder.cancelAction)
                }
            }
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the host's
            // state has been saved.
            dismissAllowingStateLoss()
        }
        view.positiveButton.setOnClickListener {
            builder.confirmBlock?.invoke()
            if (builder.confirmAction != null) {
                context?.let {
                    AppContext.getIRouteParser()!!.parserRouteAction(it,builder.confirmAction)
                }
            }
            dismissAllowingStateLoss()
        }
        // Taken from the builder; false stops back presses and outside touches from closing the
        // dialog.
        isCancelable = builder.cancelable
    }

    fun setOnDismissListener(block: (() -> Unit)?) {
        dismissBlock = block
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal, whatever closed the dialog: a button, back, an outside
        // touch or a direct dismiss call.
        dismissBlock?.invoke()
    }

    // Holds the dialog's settings; strings default to empty and numbers to 0, which the dialog
    // treats as not set.
    class Builder {
        internal var title: String = ""
        internal var content: String = ""
        internal var cancel: String = ""
        internal var confirm: String = ""
        internal var nickname: String = ""
        internal var photoUrl: String = ""
        internal var sex: Int = 0
        internal var colorId:Int = 0
        internal var cancelBlock: (() -> Any)? = null
        internal var confirmBlock: (() -> Any)? = null
        internal var photoBlock: (() -> Unit)? = null

        internal var cancelAction: ActionEntity? = null
        internal var confirmAction: ActionEntity? = null
        internal var resId:Int = 0
        internal var cancelable = true

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }
        fun setNickName(nickname: String): Builder {
            this.nickname = nickname
            return this
        }

        fun setContext(content: String): Builder {
            this.content = content
            return this
        }
        fun setContextColor(colorId:Int): Builder {
            this.colorId = colorId
            return this
        }

        fun setSex(sex: Int): Builder {
            this.sex = sex
            return this
        }

        fun setUserPhoto(photoUrl: String): Builder {
            this.photoUrl = photoUrl
            return this
        }

        fun setUserPhotoResId(resId:Int): Builder {
            this.resId = resId
            return this
        }

        /**
         * The ActionEntity and block overloads of setCancel and setConfirm each overwrite the
         * button text but only their own callback field, so calling both keeps the block and the
         * action, and a tap runs the block first.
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

        fun setCancel(cancel: String, block: (() -> Any)?): Builder {
            this.cancel = cancel
            cancelBlock = block
            return this
        }

        fun setConfirm(confirm: String, block: (() -> Any)?): Builder {
            this.confirm = confirm
            confirmBlock = block
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setPhotoBlock(block:() -> Unit): Builder {
            this.photoBlock = block
            return this
        }



        /**
         * Passes this builder itself to the dialog, so changes made to the builder before the view
         * is created still show up.
         */
        fun create(): CommonBottomAlertDialog {
            return CommonBottomAlertDialog(this)
        }
    }

}
