package com.zaldanex.allclass.lib_common.download

import com.zaldanex.allclass.lib_common.beans.event.UIProgressInfoEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

/**
 * Wraps each response body so that reading it reports progress: every chunk goes to listener, and
 * each new whole percentage below 100 is posted as UIProgressInfoEvent (the caller posts 100 once
 * the file is in place, -1 on failure). Without a content length only the listener hears of it.
 */
class DownloadInterceptor(private val listener: DownloadListener?) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val body = response.body() ?: return response
        return response.newBuilder()
            .body(ProgressResponseBody(body, listener))
            .build()
    }

    private class ProgressResponseBody(
        private val body: ResponseBody,
        private val listener: DownloadListener?
    ) : ResponseBody() {

        private var bufferedSource: BufferedSource? = null

        override fun contentType(): MediaType? = body.contentType()

        override fun contentLength(): Long = body.contentLength()

        override fun source(): BufferedSource {
            return bufferedSource ?: Okio.buffer(countingSource(body.source())).also {
                bufferedSource = it
            }
        }

        private fun countingSource(source: Source): Source {
            return object : ForwardingSource(source) {
                private var totalRead = 0L
                private var lastPercent = -1

                override fun read(sink: Buffer, byteCount: Long): Long {
                    val read = super.read(sink, byteCount)
                    val length = contentLength()
                    val done = read == -1L
                    if (!done) {
                        totalRead += read
                    }
                    listener?.onProgress(totalRead, length, done)
                    if (length > 0) {
                        // e.g. 512 of 2048 bytes posts 25; 100 is left to the caller.
                        val percent = (totalRead * 100 / length).toInt().coerceIn(0, 99)
                        if (percent != lastPercent) {
                            lastPercent = percent
                            SimpleRxBus.post(UIProgressInfoEvent(percent))
                        }
                    }
                    return read
                }
            }
        }
    }
}
