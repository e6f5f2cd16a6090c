/*
 * Rewrites a tagged request's scheme, host and port and appends the common parameters; the path is
 * left unchanged.
 */
package com.zaldanex.allclass.lib_common.network

import okhttp3.HttpUrl
import okhttp3.Interceptor

/**
 * 接口请求的公共处理：按 `Domain` 头换成对应环境的域名（去掉这个头），并补上 HeaderManager 的公共参数
 * （URL 里已有的同名参数保留原值）。没有 `Domain` 头的请求（如下载文件）原样发出。
 */
object OkHttpInterceptor {

    fun get(): Interceptor = Interceptor { chain ->
        val request = chain.request()
        // With no Domain header, the request goes out untouched.
        val tag = request.header(DomainProvider.DOMAIN_HEADER) ?: return@Interceptor chain.proceed(request)
        val url = request.url()
        val builder = url.newBuilder()
        DomainProvider.getDomain(tag)?.let { HttpUrl.parse(it) }?.let { domain ->
            builder.scheme(domain.scheme()).host(domain.host()).port(domain.port())
        }
        HeaderManager.httpUrlQueryParamMap?.forEach { (key, value) ->
            if (url.queryParameter(key) == null) {
                builder.addQueryParameter(key, value)
            }
        }
        // The Domain header is only internal, so it is stripped before sending.
        chain.proceed(request.newBuilder().removeHeader(DomainProvider.DOMAIN_HEADER).url(builder.build()).build())
    }
}
