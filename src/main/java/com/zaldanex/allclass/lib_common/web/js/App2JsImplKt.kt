/*
 * Native-to-page bridge: each helper builds a javascript: call string that names a page function
 * and passes it to exeJavaScript to run in the WebView. Most helpers take a nullable WebView
 * receiver and do nothing when it is null. The JSUpdateData helper requires a non-null view. The
 * top-level functions, which take the view as their first argument, delegate to the extension
 * functions.
 */
@file:JvmName("App2JsImplKt")

package com.zaldanex.allclass.lib_common.web.js

import android.os.Build
import android.webkit.WebView

import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.beans.AlbumCallback

/**
 * js is placed inside single quotes as-is, so it must not contain an unescaped single quote.
 */
fun WebView?.involeH2_SendInitData(js: String?) {
    this?.apply {
        exeJavaScript("javascript:JSSetInitInfo('$js')")

    }
}


fun WebView?.involeH2_PhotoAlbumCallBack(path: String, type: Int, cancel: Int = 0) {
    this?.apply {
        val callback = AlbumCallback(type, path, cancel)
        val g = Gson()
        // The AlbumCallback is built from type, path and cancel, serialized by Gson, and passed to
        // the page as one single-quoted JSON string.
        exeJavaScript("javascript:JSPhotoAlbumCallBack('${g.toJson(callback) ?: g.toJson(Any())}')")
    }
}

fun WebView?.involeH2_JSCalendarAccessCallback(reuslt: Int) {
    this?.apply {
        exeJavaScript("javascript:JSCalendarAccessCallback('${reuslt}')")
    }
}





fun WebView?.involeH2_CloseWebview() {
    this?.apply {
        exeJavaScript("javascript:JSCloseWebview()")
    }
}

/**
 * Unlike the other helpers, content is inserted without quotes, so it must already be a valid
 * JavaScript expression such as a JSON object literal.
 */
fun WebView.involeH2_JSUpdateData(jMessage: JMessage) {
    exeJavaScript("javascript:JSUpdateData(${jMessage.content})")
}


// The same calls with the WebView as the first argument, as the pages call them.
@JvmName("sendInitDataTo") fun involeH2_SendInitData(webView: WebView?, js: String?) = webView.involeH2_SendInitData(js)
/**
 * The parameter coerceIn is forwarded as the album type.
 */
@JvmName("photoAlbumCallBackTo") fun involeH2_PhotoAlbumCallBack(webView: WebView?, path: String, coerceIn: Int, cancel: Int = 0) = webView.involeH2_PhotoAlbumCallBack(path, coerceIn, cancel)
@JvmName("calendarAccessCallbackTo") fun involeH2_JSCalendarAccessCallback(webView: WebView?, reuslt: Int) = webView.involeH2_JSCalendarAccessCallback(reuslt)
@JvmName("closeWebviewTo") fun involeH2_CloseWebview(webView: WebView?) = webView.involeH2_CloseWebview()
@JvmName("updateDataTo") fun involeH2_JSUpdateData(webView: WebView, jMessage: JMessage) = webView.involeH2_JSUpdateData(jMessage)


/**
 * A null string or a null view makes this a no-op. The result callback is null, so any value the
 * script returns is discarded.
 */
fun WebView?.exeJavaScript(js: String?) {
    js?.apply {
        // evaluateJavascript exists only from API 19, so older devices run the same string through
        // loadUrl, which treats a javascript: URL as script.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this@exeJavaScript?.evaluateJavascript(js, null)
        } else {
            this@exeJavaScript?.loadUrl(js)
        }
    }
}
