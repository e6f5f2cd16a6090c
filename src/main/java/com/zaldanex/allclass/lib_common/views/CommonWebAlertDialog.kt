/*
 * Shows a framed consent dialog whose body is a fixed HTML notice, with two links that open web
 * pages through the app's route parser. Callers configure labels, callbacks and route actions on
 * the nested Builder and call create(). The fragment keeps that Builder and reads it only in
 * onViewCreated. onStart sizes the window, and onDismiss forwards to a listener set after
 * creation.
 */
package com.zaldanex.allclass.lib_common.views

import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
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
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show

/**
 * The Builder is held by reference and not saved in the fragment's arguments. Because its fields
 * are read when the view is built, changes made to it after create() but before showing still take
 * effect.
 */
class CommonWebAlertDialog(private val builder: Builder) : BaseDialogFragment() {

    // Used by the framework when it recreates the fragment; the Builder's labels and callbacks
    // are not kept, so such an instance closes itself in onCreate.
    private var recreatedWithoutBuilder = false

    /**
     * Takes a blank Builder, so every label is empty and every callback is null.
     */
    constructor() : this(Builder()) {
        recreatedWithoutBuilder = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_common_web_alert, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is applied here, before the framework builds the Dialog; setting it later
        // would not change the window's frame or animation.
        setStyle(STYLE_NO_FRAME, R.style.com_anim_dialog)
        if (recreatedWithoutBuilder) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Copies the parsed HTML into a mutable builder and swaps each URLSpan for a ClickableSpan
     * that routes in-app. Text without links is returned with its spans unchanged.
     */
    private fun getClickAbleHtml(spannedHtml: Spanned): CharSequence {
        val clickableHtmlBuilder = SpannableStringBuilder(spannedHtml)
        val urls: Array<URLSpan> = clickableHtmlBuilder.getSpans(
            0, spannedHtml.length,
            URLSpan::class.java
        )
        // getSpans returns an array snapshot, so removing and adding spans inside the loop does
        // not disturb the iteration.
        for (span in urls) {
            setLinkClickable(clickableHtmlBuilder, span)
        }
        return clickableHtmlBuilder
    }

    private fun setLinkClickable(
        clickableHtmlBuilder: SpannableStringBuilder,
        urlSpan: URLSpan
    ) {
        // Start, end and flags are read before the URLSpan is removed, because once it is gone
        // they can no longer be looked up.
        val start: Int = clickableHtmlBuilder.getSpanStart(urlSpan)
        val end: Int = clickableHtmlBuilder.getSpanEnd(urlSpan)
        val flags: Int = clickableHtmlBuilder.getSpanFlags(urlSpan)
        val url = urlSpan.url
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // Only an href of exactly "user" opens iSkinHelper.privacy. Every other href,
                // including the notice's "privacy", opens iSkinHelper.clause.
                when (url) {
                    "user" -> {
                        val entity = ActionEntity()
                        entity.id = ActionType.actionTypeToWebActivity
                        // WebIntent is built through its declared no-argument constructor with
                        // access forced, so this works even if that constructor is not public. It
                        // throws if no such constructor exists.
                        val constructor = WebIntent::class.java.getDeclaredConstructor()
                        constructor.isAccessible = true
                        val webIntent = constructor.newInstance()
                        entity.param = webIntent
                        webIntent.url = AppContext.iSkinHelper.privacy
                        // When the fragment is detached, context is null and the tap does nothing.
                        // The !! throws if no route parser has been registered.
                        context?.let { AppContext.iRouteParser!!.parserRouteAction(it, entity) }
                    }
                    else -> {
                        val entity = ActionEntity()
                        entity.id = ActionType.actionTypeToWebActivity
                        val constructor = WebIntent::class.java.getDeclaredConstructor()
                        constructor.isAccessible = true
                        val webIntent = constructor.newInstance()
                        entity.param = webIntent
                        webIntent.url = AppContext.iSkinHelper.clause
                        context?.let { AppContext.iRouteParser!!.parserRouteAction(it, entity) }
                    }
                }
            }
        }
        // The replacement reuses the original range and flags. Removing the URLSpan leaves the
        // ClickableSpan as the only handler, so the default browser intent never fires.
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags)
        clickableHtmlBuilder.removeSpan(urlSpan)
    }

    override fun onStart() {
        super.onStart()
        // The width is 85% of the screen width truncated to an integer, for example 1080 px gives
        // 918 px, and the height wraps the content.
        this.setCenterPopupAttr(
            (DeviceUtils.getScreenWidth(context) * 0.85).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.alert_dialog_title).text = builder.title
        // Raw newlines in this string are collapsed by HTML parsing, so the visible line breaks
        // come only from the br tags.
        val spannedString: Spanned = Html.fromHtml("<p>我们非常重视隐私和个人信息保护。在您使用的过程中，我们可能会对您部分个人信息进行收集、使用和共享。\n" +
                "请仔细阅读并理解<a href=user>《用户协议》</a>和<a href=privacy>《隐私条款》</a>，如您同意，请点击“同意并继续”接受我们的服务，感谢您的信任！<br>\n" +
                "1、我们及第三方sdk会申请系统设备权限收集设备信息、传感器、剪贴板、IP、MAC、IMEI、IMSI、网络信息、ass（安装列表）、日志信息，用于信息推送、数据统计和安全风控，并申请存储权限，用于下载及缓存相关文件。<br>\n" +
                "2、我们可能会申请位置权限，用于帮助展示你的所在地或丰富信息推荐维度。<br>\n" +
                "3、上述权限以及摄像头、麦克风、相册、存储空间、GPS等敏感权限均不会默认或强制开启收集信息。<br>\n" +
                "4、未经您同意，我们不会从第三方获取、共享或向其提供您的信息。<br>\n" +
                "5、您可以访问、更正、删除个人信息，我们也提供账户注销、投诉方式。</p>"
        )
        val content: CharSequence = getClickAbleHtml(spannedString)
        requireView().findViewById<TextView>(R.id.alert_dialog_content).text = content
        requireView().findViewById<TextView>(R.id.alert_dialog_content).movementMethod =
            ScrollingMovementMethod.getInstance()
        // This assignment replaces the one above. LinkMovementMethod extends
        // ScrollingMovementMethod, so the text still scrolls and ClickableSpan taps are
        // dispatched.
        requireView().findViewById<TextView>(R.id.alert_dialog_content).movementMethod =
            LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.alert_dialog_cancel).text = builder.cancel
        requireView().findViewById<TextView>(R.id.alert_dialog_confirm).text = builder.confirm
        requireView().findViewById<View>(R.id.alert_dialog_close).show(builder.showCloseBtn)
        // Both labels default to an empty string, so a button stays hidden unless its setter was
        // called with non-empty text.
        requireView().findViewById<View>(R.id.alert_dialog_cancel).show(builder.cancel.isNotEmpty())
        requireView().findViewById<View>(R.id.alert_dialog_confirm).show(builder.confirm.isNotEmpty())
        // The block runs first, then the route action if one is set. Neither step dismisses the
        // dialog, so closing after a choice is left to the block or to the caller.
        requireView().findViewById<TextView>(R.id.alert_dialog_cancel).setOnClickListener {
            builder.cancelBlock?.invoke()
            val cancelAction = builder.cancelAction
            if (cancelAction != null) {
                context?.let { AppContext.iRouteParser!!.parserRouteAction(it, cancelAction) }
            }
        }
        // The close button, shown only when showCloseBtn is true, is the only control here that
        // dismisses the dialog itself.
        requireView().findViewById<ImageView>(R.id.alert_dialog_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.alert_dialog_confirm).setOnClickListener {
            builder.confirmBlock?.invoke()
            val confirmAction = builder.confirmAction
            if (confirmAction != null) {
                context?.let { AppContext.iRouteParser!!.parserRouteAction(it, confirmAction) }
            }
        }
        // With the default of false, the back key and outside taps do not dismiss the dialog.
        isCancelable = builder.cancelable
    }

    /**
     * Held on the fragment, not the Builder, so it must be set on each instance, and it is absent
     * after recreation.
     */
    private var dismissBlock : (() -> Unit)? = null

    fun setOnDismissListener(block: () -> Unit) {
        dismissBlock = block
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base dismissal handling for every dismissal path, including the
        // self-close of a recreated instance.
        dismissBlock?.invoke()
    }

    /**
     * Each setter stores its value and returns the same Builder for chaining. The same fields are
     * read later by the dialog.
     */
    class Builder {
        internal var title: String = ""
        internal var url: String = ""
        internal var cancel : String = ""
        internal var confirm : String = ""
        internal var contentGravity : Int = Gravity.CENTER
        internal var contentCanSelect: Boolean = false
        internal var cancelable = false
        internal var cancelBlock: (() -> Any?)? = null
        internal var confirmBlock: (() -> Any?)? = null
        internal var cancelAction: ActionEntity? = null
        internal var confirmAction: ActionEntity? = null
        internal var showCloseBtn: Boolean = false

        fun setTitle(title: String) : Builder {
            this.title = title
            return this
        }

        fun showCloseBtn(showCloseBtn: Boolean): Builder {
            this.showCloseBtn = showCloseBtn
            return this
        }

        fun setUrl(url: String): Builder {
            this.url = url
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * This overload and the block overload of the same name write one shared label. Calling
         * both keeps the later label, but both the block and the action stay set, and on click the
         * block runs before the action.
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

        /**
         * Passes this Builder itself rather than a copy.
         */
        fun create(): CommonWebAlertDialog {
            return CommonWebAlertDialog(this)
        }
    }

}
