/*
 * Hosts a full-page web view in a BaseFragment and loads the url of a WebIntent passed as JSON
 * under "intentJsonParam". findViews looks up the web view in the content_web layout, and initData
 * configures it and starts the load. initData therefore depends on findViews having run first: if
 * webView is still null, nothing loads.
 */
package com.zaldanex.allclass.lib_common.web

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseFragment
import com.zaldanex.allclass.lib_basecore.view.CommonPageStatusView
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.web.config.WebViewConfig
import com.zaldanex.allclass.lib_common.web.js.JsSpecialUiImpl
import com.zaldanex.allclass.lib_common.web.view.LangWebView

class WebFragment : BaseFragment() {
    var webView: LangWebView? = null

    companion object {
        fun newInstance(block: Bundle.() -> Any): WebFragment {
            val fragment = WebFragment()
            val args = Bundle()
            block(args)
            fragment.arguments = args
            return fragment
        }
    }

    override fun provideLayoutResId(): Int {
        return R.layout.content_web
    }

    override fun findViews(view: View) {
        super.findViews(view)
        webView = findViewById(R.id.id_content_webview)
    }

    override fun initData() {
        super.initData()
        webView?.let {
            // Unlike WebDialog, JS alerts are handled here. SSL errors are still not proceeded
            // past.
            val webViewConfig = WebViewConfig()
                .setProceedSslError_2(false)
                .setNeedHandleJsAlert_2(true)
                .setOpenHardWareAcc_2(true)

            // The anonymous JsSpecialUiImpl overrides nothing, so the close and window-type
            // callbacks keep their default behaviour.
            it.initWebViewSetting(
                context = this@WebFragment.context,
                jsSpecialUi = object : JsSpecialUiImpl(
                    statusView = it.findViewById<CommonPageStatusView>(R.id.id_com_status),
                    webView = webView!!
                ) {

                },
                config = webViewConfig
            )
            // A parse failure, a missing argument or a null url leaves the page blank with no
            // error shown, whereas WebDialog reports err_web_param in that case.
            val bean = try {
                Gson().fromJson<WebIntent?>(
                    arguments?.getString("intentJsonParam"),
                    object : TypeToken<WebIntent>() {}.type
                )
            } catch (e: Exception) {
                null
            }
            if (bean != null) {
                bean.url?.let { it1 -> it.startLoadUrl(it1) }
            }
        }
    }
}
