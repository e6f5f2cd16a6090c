/*
 * Callback contract for learning when a WebView page has finished loading.
 */
package com.zaldanex.allclass.lib_common.web.interface_

import android.webkit.WebView

interface OnWebViewClientListener {
    fun onPageFinished(view: WebView, url: String)
}
