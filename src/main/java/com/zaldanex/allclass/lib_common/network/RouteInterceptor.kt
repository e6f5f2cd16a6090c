/*
 * Inspects each response passing through the OkHttp chain for routing instructions without
 * consuming its body. intercept proceeds the request, buffers the whole body, inflates a gzip copy
 * when needed and, if the first bytes look like text, parses the body as JSON. A JSON object under
 * "action" is passed to the route parser with the top activity. Certain non-zero "errno" values
 * log the user out and route to login. The response object itself is returned unchanged, and parse
 * failures are only logged.
 */
package com.zaldanex.allclass.lib_common.network

import android.util.Log

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.GsonUtils
import com.zaldanex.allclass.lib_common.utils.exts.toIntSafely

import java.io.EOFException
import java.nio.charset.Charset

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response

import okhttp3.internal.http.HttpHeaders

import okio.Buffer
import okio.BufferedSource
import okio.GzipSource

import org.json.JSONObject

class RouteInterceptor : Interceptor {

    /**
     * Fallback charset for when the Content-Type header is missing or has no charset parameter.
     */
    private val UTF8: Charset = Charset.forName("UTF-8")

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        val response: Response

        try {
            // Failures from the rest of the chain propagate to the caller as they are; this
            // interceptor adds nothing to them.
            response = chain.proceed(request)
        } catch (e: Exception) {
            throw e
        }

        val headers = response.headers()
        val responseBody = response.body()

        var source: BufferedSource
        var buffer: Buffer? = null
        // This is read before the body check. A value of -1 (unknown length, as with chunked
        // transfer) still passes the later != 0 test, so only an explicit zero length skips
        // parsing.
        val contentLength = responseBody!!.contentLength()

        // Bodiless responses are passed through untouched, as are bodies in encodings other than
        // identity or gzip (for example br), because their bytes can't be decoded here.
        if (!HttpHeaders.hasBody(response) || bodyHasUnknownEncoding(response.headers())) {
            return response
        }

        source = responseBody.source()
        // Requesting Long.MAX_VALUE makes the source buffer the entire body. Afterwards the buffer
        // is read only through clones, so the original bytes stay in place for the downstream
        // consumer.
        source.request(Long.MAX_VALUE)
        buffer = source.buffer()

        if ("gzip".equals(headers.get("Content-Encoding"), ignoreCase = true)) {
            var gzippedResponseBody: GzipSource? = null
            try {
                // The clone is inflated so the raw gzip bytes stay in the source's buffer. buffer
                // is then rebound to a fresh Buffer that holds the decompressed bytes, used only
                // for inspection.
                gzippedResponseBody = GzipSource(buffer.clone())
                buffer = Buffer()
                buffer.writeAll(gzippedResponseBody)
            } finally {
                gzippedResponseBody?.close()
            }
        }

        var charset: Charset? = UTF8
        val contentType = responseBody.contentType()
        if (contentType != null) {
            // Uses the declared charset parameter, or UTF8 when the media type has none.
            charset = contentType.charset(UTF8)
        }

        // Binary bodies are not parsed; isPlaintext samples only the leading bytes.
        if (!isPlaintext(buffer!!)) {
            return response
        }

        if (contentLength != 0L) {
            // Reads a clone so the inspected buffer isn't drained.
            val postData = buffer.clone().readString(charset!!)

            try {
                Log.i("RouteInterceptor","url:"+request.url()+"|data:"+postData)
                val firstObj = JSONObject(postData)
                // Only a top-level "action" key counts. Its value must be a JSON object, because
                // optJSONObject yields null otherwise and routing is skipped.
                val jsonObject = if (firstObj.has("action")) {
                    firstObj
                } else {
                    null
                }
                jsonObject?.let { jsObject ->
                    var actionJsonObject = jsObject.optJSONObject("action")?.toString()
                    if(actionJsonObject?.isEmpty() == true){
                        actionJsonObject = null
                    }
                    val actionEntity = actionJsonObject?.let { GsonUtils.fromJson(it,ActionEntity::class.java) }
                    actionEntity?.let {
                        // Routing needs a current activity; when there is no top activity, the
                        // parsed action is dropped.
                        AppContext?.topActivity?.let {
                            AppContext.iRouteParser!!.parserRouteAction(it,actionEntity)
                        }
                    }
                }

                // errno is checked on the same object independently of action, so one response can
                // trigger both an action route and a logout.
                val errnoJsonObject = if (firstObj.has("errno")) {
                    firstObj
                } else {
                    null
                }
                errnoJsonObject?.let { jObject ->
                    val errno = jObject.getString("errno") ?: ""
                    val errnoInt = if(errno.isNullOrEmpty()) 0 else errno.toIntSafely()
                    if(errnoInt != 0){
                        when(errnoInt){
                            // For these codes, the server's errmsg becomes the login action's
                            // param; the 601 and 9001 branches set no param. Every branch logs out
                            // and routes only when a top activity exists and isn't finishing.
                            1098,1099,1090->{
                                (AppContext.topActivity ?: return@let).let { if(it?.isFinishing == false) it else null }?.let {
                                    UserController.loginOut()
                                    val actionEntity = ActionEntity()
                                    actionEntity.id = ActionType.actionToLogin
                                    actionEntity.param = firstObj.optString("errmsg")
                                    AppContext.iRouteParser!!.parserRouteAction(it,actionEntity)
                                }
                            }
                            601->{
                                AppContext.topActivity?.let {
                                    (it?.let {
                                        return@let if(it?.isFinishing == false) it else null
                                    })?.let {
                                        UserController.loginOut()
                                        val actionEntity = ActionEntity()
                                        actionEntity.id = ActionType.actionToLogin
                                        AppContext.iRouteParser!!.parserRouteAction(it,actionEntity)
                                    }
                                }
                            }
                            9001->{
                                AppContext.topActivity?.let {
                                    (it?.let {
                                        return@let if(it?.isFinishing == false) it else null
                                    })?.let {
                                        UserController.loginOut()
                                        val actionEntity = ActionEntity()
                                        actionEntity.id = ActionType.actionToLogin
                                        AppContext.iRouteParser!!.parserRouteAction(it,actionEntity)
                                    }
                                }
                            }
                        }
                    }
                }

            }catch (e:Exception){
                // Malformed JSON or a failing parser call is only logged, so the original response
                // is still returned.
                Log.i("RouteInterceptor","$e:$e")
            }
        }

        return response
    }

    /**
     * Copies at most the first 64 bytes and decodes up to 16 code points from them. Any ISO
     * control character that isn't whitespace marks the body as binary. For a 10-byte body, all 10
     * bytes are copied and the loop stops early once prefix is exhausted.
     */
    private fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            val byteCount = if (buffer.size() < 64L) buffer.size() else 64L
            buffer.copyTo(prefix, 0, byteCount)
            var i = 0
            while (i < 16) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
                i++
            }
            return true
        } catch (e: EOFException) {
            return false // Truncated UTF-8 sequence.
        }

    }

    /**
     * Returns false when Content-Encoding is absent, so an unlabelled body counts as readable.
     */
    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        val contentEncoding = headers.get("Content-Encoding")
        return (contentEncoding != null
                && !contentEncoding.equals("identity", ignoreCase = true)
                && !contentEncoding.equals("gzip", ignoreCase = true))
    }
}
