/*
 * Shows a centred consent dialog whose body is a fixed HTML privacy notice with two in-text links.
 * Builder collects the title, button labels, click lambdas and route actions, and create passes it
 * to the dialog. The dialog sets its layout at construction and reads the builder in onCreate, so
 * builder values take effect when the dialog is first shown. Link and button taps both go through
 * AppContext.iRouteParser. onStart sizes the window each time it starts, and dismiss also runs an
 * optional lambda.
 */
package com.zaldanex.allclass.lib_common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.exts.show

class CommonWebAlertDialog2(context: Context, private val builder: Builder) : Dialog(context, R.style.com_anim_dialog) {

    init {
        // The content view is set here, before onCreate, so the findViewById calls in onCreate
        // find the skin-supplied layout's views.
        setContentView(AppContext.iSkinHelper.commonWebAlertDialog2Layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Html.fromHtml turns the two anchors, with hrefs "user" and "privacy", into URLSpans. The
        // literal newlines count only as whitespace; the br tags make the line breaks.
        val spanned = Html.fromHtml(
                "<p>我们非常重视隐私和个人信息保护。在您使用的过程中，我们可能会对您部分个人信息进行收集、使用和共享。\n" +
                "请仔细阅读并理解"+
                "<a href=user>《用户协议》</a>"+
                "和"+
                "<a href=privacy>《隐私条款》</a>"+
                "，如您同意，请点击“同意并继续”接受我们的服务，感谢您的信任！<br>\n"+
                "1、我们及第三方sdk会申请系统设备权限收集设备信息、IP、MAC、IMEI、IMSI、网络信息、OAID、AndroidID、日志信息，用于用户投放数据匹配的准确性、信息推送、数据统计和安全风控，并申请存储权限，用于下载及缓存相关文件。<br>\n"+
                "2、我们可能会申请位置权限，用于帮助展示你的所在地或丰富信息推荐维度。<br>\n"+
                "3、上述权限以及摄像头、麦克风、相册、存储空间、GPS等敏感权限均不会默认或强制开启收集信息。<br>\n"+
                "4、未经您同意，我们不会从第三方获取、共享或向其提供您的信息。<br>\n"+
                "5、您可以访问、更正、删除个人信息，我们也提供账户注销、投诉方式。"+"</p>")
        findViewById<TextView>(R.id.alert_dialog_title).text = builder.title
        findViewById<TextView>(R.id.alert_dialog_content).text = getClickAbleHtml(spanned)
        findViewById<TextView>(R.id.alert_dialog_content).movementMethod = ScrollingMovementMethod.getInstance()
        // This replaces the assignment above. LinkMovementMethod subclasses
        // ScrollingMovementMethod, so the text still scrolls and also passes taps on to the
        // ClickableSpans.
        findViewById<TextView>(R.id.alert_dialog_content).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.alert_dialog_cancel).text = builder.cancel
        findViewById<TextView>(R.id.alert_dialog_confirm).text = builder.confirm
        findViewById<ImageView>(R.id.alert_dialog_close).show(builder.showCloseBtn)
        // Each button is shown only when its label is non-null and non-empty, so a Builder with no
        // setCancel call has no cancel button.
        findViewById<TextView>(R.id.alert_dialog_cancel).show(!builder.cancel.isNullOrEmpty())
        findViewById<TextView>(R.id.alert_dialog_confirm).show(!builder.confirm.isNullOrEmpty())

        // Cancel does not dismiss by itself. The block gets this dialog and may dismiss it, and
        // then any route action runs too. The two setCancel overloads each set only one of these,
        // so calling both keeps both.
        findViewById<TextView>(R.id.alert_dialog_cancel).setOnClickListener { view ->
            builder.cancelBlock?.invoke(this)
            // iRouteParser is force-unwrapped, so it must be set before the button is tapped or
            // this throws.
            builder.cancelAction?.let { context?.let { AppContext.iRouteParser!!.parserRouteAction(it, builder.cancelAction)} }
        }

        // Close only dismisses. Neither button's block or action runs, but dismissBlock does.
        findViewById<ImageView>(R.id.alert_dialog_close).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.alert_dialog_confirm).setOnClickListener {
            builder.confirmBlock?.invoke(this)
            builder.confirmAction?.let { context?.let { AppContext.iRouteParser!!.parserRouteAction(it, builder.confirmAction)} }
        }
        // Cancelable defaults to false in Builder, so back-key dismissal is off unless the caller
        // enables it.
        setCancelable(builder.cancelable)
    }

    /**
     * Copies the parsed text into a mutable builder and swaps every URLSpan across its whole
     * length for a custom ClickableSpan.
     */
    private fun getClickAbleHtml(spannedHtml: Spanned): CharSequence {
        val clickableHtmlBuilder = SpannableStringBuilder(spannedHtml)
        val urls = clickableHtmlBuilder.getSpans(0,
            spannedHtml.length,
            URLSpan::class.java)
        for (span in urls) {
            setLinkClickable(clickableHtmlBuilder, span)
        }
        return clickableHtmlBuilder
    }

    private fun setLinkClickable(
        clickableHtmlBuilder: SpannableStringBuilder,
        urlSpan: URLSpan
    ) {
        val start = clickableHtmlBuilder.getSpanStart(urlSpan)
        val end = clickableHtmlBuilder.getSpanEnd(urlSpan)
        val flags = clickableHtmlBuilder.getSpanFlags(urlSpan)
        // Holds the raw href text, so here it is "user" or "privacy", not a real address.
        val url = urlSpan.url
        // The new ClickableSpan covers the same start, end and flags as the URLSpan it is built
        // from. The URLSpan itself is then removed.
        clickableHtmlBuilder.setSpan(object : ClickableSpan(){
            override fun onClick(view: View) {
                // Only "user" opens the clause page. Any other href, including "privacy", opens
                // the privacy page.
                when(url){
                    "user"->{
                        val entity = ActionEntity()
                        entity.id = ActionType.actionTypeToWebActivity
                        // WebIntent is built through reflection on its declared no-argument
                        // constructor, with access forced. This throws if no such constructor
                        // exists.
                        val constructor = WebIntent::class.java.getDeclaredConstructor()
                        constructor.isAccessible = true
                        val webIntent = constructor.newInstance()
                        // The same object is given to the entity before its url is set, so the
                        // route action still sees the url.
                        entity.param = webIntent
                        webIntent.url = AppContext.iSkinHelper.clause
                        context?.let { AppContext.iRouteParser!!.parserRouteAction(it, entity) }
                    }
                    else->{
                        val entity = ActionEntity()
                        entity.id = ActionType.actionTypeToWebActivity
                        val constructor = WebIntent::class.java.getDeclaredConstructor()
                        constructor.isAccessible = true
                        val webIntent = constructor.newInstance()
                        entity.param = webIntent
                        webIntent.url = AppContext.iSkinHelper.privacy
                        context?.let { AppContext.iRouteParser!!.parserRouteAction(it, entity) }
                    }
                }

            }
        }, start, end, flags)
        // With the URLSpan removed, a tap reaches only the custom span and not the URLSpan's own
        // click handling.
        clickableHtmlBuilder.removeSpan(urlSpan)
    }

    override fun onStart() {
        super.onStart()
        // The dialog window's attributes are copied, edited and written back below. For example, a
        // 1080 px wide screen gives a width of (1080 * 0.85).toInt() = 918 px.
        val lp = window?.attributes
        lp?.gravity = Gravity.CENTER
        lp?.windowAnimations = R.style.com_anim_dialog
        lp?.width = (DeviceUtils.getScreenWidth(context)*0.85).toInt()
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.dimAmount = 0.5f
        window?.attributes = lp
        // The transparent window background lets the layout's own background show at the dialog's
        // edges.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private var dismissBlock : (()->Unit)? = null
    /**
     * This lambda form sits beside Dialog's listener-based setOnDismissListener. A later call
     * replaces the earlier lambda, and passing null clears it.
     */
    fun setOnDismissListener(block : (()->Unit)?) {
        this.dismissBlock = block
    }

    override fun dismiss() {
        super.dismiss()
        // Runs after the window is removed, on every call to this dismiss.
        dismissBlock?.invoke()
    }

    /**
     * Its fields are internal so the dialog can read them directly. Each setter returns the same
     * Builder so calls can be chained.
     */
    public class Builder {
        //是否显示右上角关闭
        internal var showCloseBtn : Boolean = false
        internal var title : String= ""
        internal var url : String = ""
        internal var contentCanSelect = false
        internal var cancelable = false
        internal var cancel = ""
        internal var cancelAction : ActionEntity? = null
        internal var confirmAction : ActionEntity? = null
        internal var confirm = ""
        internal var contentGravity = Gravity.CENTER
        internal var confirmBlock : ((Dialog)->Any?)?= null
        internal var cancelBlock : ((Dialog)->Any?)?= null


        public fun setTitle(title: String): Builder {
            this.title = title
            return this
        }
        public fun showCloseBtn(showCloseBtn: Boolean): Builder {
            this.showCloseBtn = showCloseBtn
            return this
        }
        public fun setUrl(url: String): Builder {
            this.url = url
            return this
        }

        public fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }
        public fun setCancel(cancel: String, cancelAction: ActionEntity?): Builder {
            this.cancel = cancel
            this.cancelAction = cancelAction
            return this
        }

        public fun setConfirm(confirm: String, confirmAction: ActionEntity?): Builder {
            this.confirm = confirm
            this.confirmAction = confirmAction
            return this
        }

        public fun setCancel(cancel: String, block: ((Dialog)->Any?)?): Builder {
            this.cancel = cancel
            this.cancelBlock = block
            return this
        }
        public fun setConfirm(confirm: String, block: ((Dialog)->Any?)?): Builder {
            this.confirm = confirm
            this.confirmBlock = block
            return this
        }

        /**
         * The dialog keeps this Builder by reference and does not show itself, so the caller must
         * call show().
         */
        public fun create(context: Context): CommonWebAlertDialog2 {
            return CommonWebAlertDialog2(context, this)
        }

    }
}
