/*
 * Hosts web pages inside a rounded-corner WebView and connects them to native code through a JS
 * bridge, page callbacks, URL routing and file chooser results. initWebViewSetting must run before
 * any load: it applies the config, exposes Js2AppImpl to page scripts under WebCore.nameSpace, and
 * installs the chrome and navigation clients that forward titles, progress, finished pages and
 * main-frame errors to jsSpecialUi. A file chooser request stores the page's callback and asks
 * jsSpecialUi to show a picker, and the host later passes the picked Uri to
 * openFileChooserCallback. startLoadUrl loads pages, loadMsgToView pushes data into the loaded
 * page, and clear tears the bridge and listeners down.
 */
package com.zaldanex.allclass.lib_common.web.view

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.Values
import com.zaldanex.allclass.lib_common.beans.PluginEntity
import com.zaldanex.allclass.lib_common.web.WebCore
import com.zaldanex.allclass.lib_common.web.config.WebViewConfig
import com.zaldanex.allclass.lib_common.web.core.SingleWebPendantPresenter
import com.zaldanex.allclass.lib_common.web.interface_.IWebView
import com.zaldanex.allclass.lib_common.web.interface_.OnWebViewClientListener
import com.zaldanex.allclass.lib_common.web.js.involeH2_JSUpdateData
import com.zaldanex.allclass.lib_common.web.js.involeH2_SendInitData
import com.zaldanex.allclass.lib_common.web.js.JMessage
import com.zaldanex.allclass.lib_common.web.js.Js2AppImpl
import com.zaldanex.allclass.lib_common.web.js.JsSpecialUi

import java.net.URISyntaxException

class LangWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RoundWebView(context, attrs, defStyleAttr), IWebView {
    private var proceedSslError: Boolean = true
    var jsSpecialUi: JsSpecialUi? = null
    private var mOnWebViewClientListener: OnWebViewClientListener? = null
    private var js2AppImpl: Js2AppImpl? = null
    var singleWebPendantPresenter: SingleWebPendantPresenter? = null
    /**
     * Last URL passed to loadUrl by startLoadUrl, after domain handling.
     */
    private var linkurl: String? = null
    private var isNeedHandleJsAlert: Boolean = false
    var isEnableClickPass = false
    private var curTitle: String? = null
    /**
     * Request code for openImageChooserActivity, so the top activity can match the result in
     * onActivityResult.
     */
    val FILE_CHOOSER_RESULT_CODE = 10000

    /**
     * 初始化配置
     */
    fun initWebViewSetting(
        context: Context,
        jsSpecialUi: JsSpecialUi,
        config: WebViewConfig
    ) {
        // A presenter is only attached when jsSpecialUi has none, and an existing
        // singleWebPendantPresenter is reused across repeated init calls. If jsSpecialUi already
        // carries one, this view's field may stay null and clear() will not log out or clear it.
        if (jsSpecialUi.getIWebpendantPresenterObject() == null){
            if (singleWebPendantPresenter == null){
                singleWebPendantPresenter = SingleWebPendantPresenter(this)
            }
            jsSpecialUi.setIWebpendantPresenterObject(singleWebPendantPresenter!!)
        }
        proceedSslError = config.proceedSslError
        isNeedHandleJsAlert = config.isNeedHandleJsAlert
        // A new bridge object is built on every init call, bound to config.viewId; it is the
        // object registered for page scripts further down.
        js2AppImpl = Js2AppImpl(context, jsSpecialUi, this, config.viewId)
        isEnableClickPass = config.isEnableClickPass
        mOnWebViewClientListener = config.onWebViewClientListener
        settings.setSupportZoom(config.supportZoom)//支持缩放
        settings.setBuiltInZoomControls(config.builtInZoomControls) // 设置是否出现缩放工具
        settings.setDisplayZoomControls(config.displayZoomControls)
        // Wide viewport together with overview mode zooms the page out so its content width fits
        // the view.
        settings.setUseWideViewPort(true)
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN) // 设置适应屏幕的大小
        settings.setJavaScriptEnabled(true) // 支持JS操作
        settings.setDomStorageEnabled(true)
        settings.setBlockNetworkImage(false)
        settings.setLoadWithOverviewMode(true)
        // Page text is held at 100 percent.
        settings.setTextZoom(100)
        settings.setDefaultTextEncodingName(config.defaultTextEncodingName) // 设置编码
        isHorizontalScrollBarEnabled = config.horizontalScrollBarEnabled
        isVerticalScrollBarEnabled = config.verticalScrollBarEnabled

        settings.setGeolocationEnabled(true)
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        settings.setSupportMultipleWindows(true)
        settings.setSavePassword(true)
        settings.setAllowContentAccess(true) // 是否可访问Content Provider的资源，默认值 true
        settings.setAllowFileAccess(true) //是否可访问本地文件，默认值 true
        // Every load goes to the network and never reads the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        settings.mediaPlaybackRequiresUserGesture = false
        //未开启硬件加速时采用软件绘制
        setLayerType(if (config.isOpenHardWareAcc) View.LAYER_TYPE_HARDWARE else View.LAYER_TYPE_SOFTWARE, null)

        // Remote debugging of page contents is turned on in every environment except product.
        if (Values.api_env != Values.env_product) {
            //Webview开启debugging
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // A null or empty user agent in the config falls back to the one WebCore builds for this
        // view.
        if (TextUtils.isEmpty(config.userAgentString)) {
            settings.userAgentString = WebCore.getAgentString(this)
        } else {
            settings.userAgentString = config.userAgentString
        }
        if (config.backgroundColorEnable) {
            this.setBackgroundColor(config.backgroundColor)
        }
        // Page scripts reach js2AppImpl through the WebCore.nameSpace name; clear() removes it
        // under that same name.
        addJavascriptInterface(js2AppImpl!!, WebCore.nameSpace)

        this.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Latest page title is kept on the view as well as forwarded.
                this@LangWebView.curTitle = title
                jsSpecialUi.onReceivedTitle(title)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                jsSpecialUi.onProgressChanged(view, newProgress)
            }

            // 旧版 WebView 的文件选择入口
            private fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
                // The other two legacy overloads funnel here. The array callback is nulled so
                // openFileChooserCallback answers only the request in flight; false tells
                // jsSpecialUi the request is not for video.
                this@LangWebView.valueCallback = uploadMsg
                this@LangWebView.valueCallbackNew = null
                jsSpecialUi.openFileChooser(false)
            }

            fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
                openFileChooser(uploadMsg)
            }

            // acceptType and capture are ignored; every legacy request is treated as non-video.
            override fun openFileChooser(
                uploadMsg: ValueCallback<Uri>,
                acceptType: String,
                capture: String
            ) {
                openFileChooser(uploadMsg)
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                // Newer chooser path: keep the array callback and drop any legacy one, so at most
                // one of the two is set.
                this@LangWebView.valueCallbackNew = filePathCallback
                this@LangWebView.valueCallback = null
                var acceptTypes = ""
                val arr = fileChooserParams!!.acceptTypes
                for (str in arr) {
                    acceptTypes = "$acceptTypes$str;"
                }
                if (acceptTypes.isNotEmpty()) {
                    acceptTypes = acceptTypes.substring(0, acceptTypes.length - 1)
                } else {
                    acceptTypes = "*/*"
                }
                // Only whether "video" appears anywhere in the joined types reaches jsSpecialUi.
                jsSpecialUi.openFileChooser(acceptTypes.contains("video"))
                // Returning true tells WebView the app owns filePathCallback, so
                // openFileChooserCallback has to be called for every request, with null when the
                // user cancels.
                return true
            }


        }
        this.webViewClient = object : WebViewClient() {
            // API 26 起视为已处理渲染进程崩溃，避免应用退出
            override fun onRenderProcessGone(
                view: WebView,
                detail: RenderProcessGoneDetail
            ): Boolean {
                return Build.VERSION.SDK_INT >= 26
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    if (url.endsWith(".apk")) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            this@LangWebView.context.startActivity(intent)
                            return true
                        } catch (e: Throwable) {
                        }
                    }
                }
                // The "http" prefix also covers "https:" and any other scheme starting with those
                // letters.
                if (url!!.startsWith("http") || url.startsWith("https:")) {
                    view?.loadUrl(url)
                    return true
                } else if (url.startsWith("intent://")) {
                    try {
                        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        if (intent != null) {
                            // Clearing component and selector makes the intent resolve only by
                            // action, data and categories, not by a target named in the URI.
                            intent.component = null
                            intent.selector = null
                            if (context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                context.startActivity(intent)
                            } else {
                                // When no activity matches, the browser_fallback_url extra carried
                                // in the intent URI is opened with ACTION_VIEW; if it is absent,
                                // nothing is launched.
                                val packageName = intent.getStringExtra("browser_fallback_url")
                                if (!packageName.isNullOrEmpty()) {
                                    val intent1 =
                                        Intent(Intent.ACTION_VIEW, Uri.parse(packageName))
                                    context.startActivity(intent1)
                                }
                            }
                            // true is returned whether or not anything was started.
                            return true
                        }
                    } catch (e: URISyntaxException) {
                    }
                } else if (url.isNotEmpty()) {
                    // 通用样式
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        this@LangWebView.context.startActivity(intent)
                        return true
                    } catch (e: Throwable) {
                    }
                }
                // Every path, including failed launches and parse errors, ends in true, so the
                // WebView never loads the URL on its own.
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                jsSpecialUi.onPageFinished(view, url)
                // The initial data is sent again after every finished page, the same push
                // loadMsgToView makes for type "-100".
                involeH2_SendInitData(this@LangWebView, WebCore.initData)
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // The default handling cancels the request, so pages with certificate errors do
                // not load.
                super.onReceivedSslError(view, handler, error)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                jsSpecialUi.run {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Only main-frame failures reach jsSpecialUi, with the view's current url;
                        // subresource errors are dropped.
                        if (request.isForMainFrame) {
                            this.onReceivedError(context, this@LangWebView.url, request, error,null)
                        }
                    }
                }
            }

        }
    }

    /**
     * Legacy single-Uri callback set by the old chooser entry; the two fields are never both set
     * by a chooser request.
     */
    var valueCallback: ValueCallback<Uri>? = null
    var valueCallbackNew: ValueCallback<Array<Uri>>? = null

    /**
     * A null result goes to the legacy callback as null and to the newer one as an empty array,
     * which the page treats as a cancel. Neither field is reset here.
     */
    fun openFileChooserCallback(data: Uri?) {
        if (data == null) {
            valueCallback?.onReceiveValue(null)
            valueCallbackNew?.onReceiveValue(emptyArray())
        } else {
            valueCallback?.onReceiveValue(data)
            valueCallbackNew?.onReceiveValue(arrayOf(data))
        }
    }

    //预留给链接添加时间戳，当前原样返回
    fun getUrlWithTimeStamp(url: String): String {
        return url
    }

    /**
     * 释放 webview 的监听、历史记录和 JS 接口
     */
    fun clear() {
        // Logout happens only when the bridge flagged it, and before the presenter is cleared.
        js2AppImpl?.let {
            if (it.isLogoutWhileExit) {
                singleWebPendantPresenter?.logout()
            }
        }
        singleWebPendantPresenter?.clear()
        mOnWebViewClientListener = null
        clearSslPreferences()
        clearFormData()
        clearHistory()
        removeAllViews()
        clearMatches()
        WebCore.nameSpace?.let {
            removeJavascriptInterface(it)
        }
        js2AppImpl?.clear()
        // JavaScript stays off until initWebViewSetting turns it on again.
        settings?.javaScriptEnabled = false
    }

    fun startLoadUrl(url: String?) {
        if (url != null) {
            // A null url is ignored. WebCore.addUrlDomain runs first, then the pass-through
            // timestamp step; jsSpecialUi hears the final URL before loading starts.
            val realUrl = getUrlWithTimeStamp(WebCore.addUrlDomain(url))
            jsSpecialUi?.startLoadUrl(realUrl)
            linkurl = realUrl
            loadUrl(realUrl)
        }
    }

    private fun openImageChooserActivity() {
        // Any MIME type is offered. The result returns to AppContext.topActivity under
        // FILE_CHOOSER_RESULT_CODE, and nothing happens if there is no top activity.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        val currentActivity = AppContext.topActivity
        currentActivity?.startActivityForResult(
            Intent.createChooser(
                intent,
                "Image Chooser"
            ), FILE_CHOOSER_RESULT_CODE
        )
    }

    override fun loadMsgToView(jMessage: JMessage) {
        jMessage.let {
            // Type "-100" sends the initial data again instead of the message itself; every other
            // type is passed to the page as an update.
            if (it.msgType == "-100") {
                involeH2_SendInitData(this, WebCore.initData)
            } else {
                involeH2_JSUpdateData(this, it)
            }
        }
    }

    override fun regMsgType(viewID: String?, isReg: Boolean, msg_type: List<String>) {

    }

    override fun createWebView(pluginEntityList: List<PluginEntity>) {

    }
}
