/*
 * Retrofit endpoints. downloadFile fetches any absolute URL as a response body. fetchResourceList
 * POSTs to a fixed path and returns the ResEntity list wrapped in HttpResult.
 */
package com.zaldanex.allclass.lib_common.download

import com.zaldanex.allclass.lib_common.beans.base.HttpResult

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface  DownloadService{
    /**
     * Streaming stops Retrofit from buffering the whole body in memory, so Downloader can copy it
     * from byteStream.
     */
    @Streaming
    @GET
    fun downloadFile(@Url url: String):Single<ResponseBody>

    @Headers("Domain:API")
    @POST("voiceapp/resource/list")
    fun fetchResourceList(): Single<HttpResult<List<ResEntity>>>
}
