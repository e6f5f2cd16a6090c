/*
 * Holds a LangWebView only through a weak reference, so this holder does not keep the view alive.
 */
package com.zaldanex.allclass.lib_common.web.js

import com.zaldanex.allclass.lib_common.web.view.LangWebView

import java.lang.ref.WeakReference

class App2JsImpl {
    private var webViewWeakReference: WeakReference<LangWebView?>? = null

    fun setWebView(webView: LangWebView?) {
        if (webView == null) webViewWeakReference = null
        webViewWeakReference = WeakReference(webView)
    }

    /**
     * Returns null when no reference is held, when null was passed to setWebView, or after the
     * view has been garbage collected.
     */
    fun getWebView() =webViewWeakReference?.get()
}
