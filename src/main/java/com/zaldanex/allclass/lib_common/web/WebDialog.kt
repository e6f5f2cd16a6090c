/*
 * Shows a web page in a bottom-popup dialog configured by a WebIntent passed as JSON under the
 * "intentJsonParam" argument. newInstance fills that bundle, onCreateView sets up the LangWebView
 * and starts the load, and onStart sizes the window from the same JSON, which each method parses
 * separately. The page can close the dialog through the JS bridge. On dismissal the page is told
 * the view is closing, and onDestroyView clears the view.
 */
package com.zaldanex.allclass.lib_common.web

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.DeviceUtils
import com.zaldanex.allclass.lib_basecore.view.CommonPageStatusView
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.utils.ColorUtils
import com.zaldanex.allclass.lib_common.web.config.WebViewConfig
import com.zaldanex.allclass.lib_common.web.js.JsSpecialUiImpl
import com.zaldanex.allclass.lib_common.web.js.involeH2_CloseWebview
import com.zaldanex.allclass.lib_common.web.view.LangWebView

class WebDialog : BaseDialogFragment() {

    private var webview: LangWebView? = null

    companion object {

        /**
         * The block writes into a fresh Bundle, for example putString("intentJsonParam", json),
         * and its return value is ignored.
         */
        fun newInstance(block: Bundle.() -> Any): WebDialog {
            val dialog = WebDialog()
            val args = Bundle()
            block(args)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.bottom_pop_dialog)
    }

    override fun onStart() {
        super.onStart()
        // Height is the screen height times heightRatio, kept between 50 px and the full screen.
        // With h=2000, ratio 0.6 gives 1200, ratio 0.01 gives 20, which is raised to 50, and any
        // ratio of 1 or more gives MATCH_PARENT. Missing or unparsable JSON sets the ratio to 1,
        // so the half-height default in dh is never used.
        val h = DeviceUtils.getScreenHeight(context).toFloat()
        var dh = h * 0.5
        val webintent = try {
            Gson().fromJson<WebIntent?>(
                arguments?.getString("intentJsonParam"),
                object : TypeToken<WebIntent?>() {}.type
            )
        } catch (e: Exception) {
            null
        }
        //按高度的比例计算
        val dp = if (webintent == null) {
            1f
        } else {
            dh = (h * webintent.heightRatio).coerceAtMost(h).toDouble()
            dh = dh.coerceAtLeast(50.0)
            webintent.heightRatio
        }
        setBottomPopupAttr(
            width = ViewGroup.LayoutParams.MATCH_PARENT,
            height = if (dp >= 1f) ViewGroup.LayoutParams.MATCH_PARENT else dh.toInt(),
            dimAmount = 0.25f
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whether the user or the page closes the dialog, while webview
        // still refers to the last created view.
        webview?.let {
            involeH2_CloseWebview(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.content_web, container, false)
        webview = view.findViewById(R.id.id_content_webview)
        val beh_status_common = view.findViewById<CommonPageStatusView>(R.id.id_com_status)
        webview?.setRadius(12f, 12f, 0f, 0f)
        // JS alerts are left unhandled here, unlike WebFragment.
        webview?.let { web ->
            val webViewConfig = WebViewConfig()
                .setProceedSslError_2(false)
                .setNeedHandleJsAlert_2(false)
                .setOpenHardWareAcc_2(true)

            web.initWebViewSetting(
                context = web.context,
                jsSpecialUi = object :
                    JsSpecialUiImpl(statusView = beh_status_common, webView = web) {
                    override fun JSGetParentWindowType(): Int {
                        //1表示dialog关闭
                        return 1
                    }

                    override fun DoJSCloseWindow() {
                        // The default close handling runs first. The dialog is dismissed only
                        // while visible, and dismissAllowingStateLoss avoids the exception a plain
                        // dismiss raises once state has been saved.
                        super.DoJSCloseWindow()
                        //关闭当前dialog
                        if (isVisible) {
                            dismissAllowingStateLoss()
                        }
                    }


                },
                config = webViewConfig
            )

            // A parsed bean yields Unit and skips the elvis branch. Bad JSON yields null, so bad
            // JSON and missing arguments both reach the error report.
            arguments?.let {
                val bean = try {
                    Gson().fromJson<WebIntent?>(
                        it.getString("intentJsonParam"),
                        object : TypeToken<WebIntent>() {}.type
                    )
                } catch (e: Exception) {
                    null
                }
                if (bean != null) {
                    web.setBackgroundColor(ColorUtils.str2color(bean.backgroundcolor, 0))
                    web.startLoadUrl(bean.url)
                    Unit
                } else {
                    null
                }
            } ?: run {
                webview?.jsSpecialUi?.onReceivedError(
                    context = web.context,
                    url = "",
                    request = null,
                    error = null,
                    errorMsg = "${web.context.getString(R.string.err_web_param)}"
                )
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        webview?.clear()
    }
}
