/*
 * Turns a request failure into a message and an error code for display.
 */
package com.zaldanex.allclass.lib_common.network

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import retrofit2.HttpException
import java.io.IOException

/**
 * 把请求失败转成提示文字和错误码
 */
object ErrorCodeCheckUtils {

    /**
     * 接口返回的错误码；不是接口错误（断网、超时、解析失败）时为 -1
     */
    fun getErrorCode(t: Throwable): Int = (t as? ApiException)?.getCode() ?: -1

    /**
     * 接口错误用服务端的 errmsg；网络错误提示检查网络；其他为通用错误提示
     */
    fun getError(t: Throwable): String {
        // ApiException is tested first. An empty or null server message falls back to
        // default_error, and a timeout, being an IOException, gets the network tip.
        return when (t) {
            is ApiException -> t.message?.takeIf { it.isNotEmpty() } ?: AppContext.getString(R.string.default_error)
            is IOException, is HttpException -> AppContext.getString(R.string.net_abnormal_text_tips)
            else -> AppContext.getString(R.string.default_error)
        }
    }
}
