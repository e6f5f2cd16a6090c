package com.zaldanex.allclass.lib_common.download

/**
 * Progress of a download read through DownloadInterceptor. Called on the thread that reads the
 * response body. contentLength is -1 when the server sends no length; done is true once the body
 * is read to its end.
 */
fun interface DownloadListener {
    fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean)
}
