/*
 * Declares the two GET endpoints used by CommonRepository. Each method maps its Kotlin parameters
 * to the named query keys and returns a Single with the response wrapped in HttpResult. Both send
 * the header "Domain:API".
 */
package com.zaldanex.allclass.lib_common.repository

import com.zaldanex.allclass.lib_common.beans.AppInitEntity
import com.zaldanex.allclass.lib_common.beans.UploadConfigEntity
import com.zaldanex.allclass.lib_common.beans.base.HttpResult

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface CommonService {
    /**
     * Sends the sign as the query parameter yysign and returns the upload configuration.
     */
    @GET("app/getCosUploadKey")
    @Headers("Domain:API")
    fun fetchUploadConfig(
        @Query("yysign") yySign: String
    ): Single<HttpResult<UploadConfigEntity>>

    /**
     * Eleven string parameters are sent as query keys in declaration order. Some keys differ from
     * the repository's argument names, such as pub_key.
     */
    @GET("app/v2Uinit")
    @Headers("Domain:API")
    fun fetchAppInitInfo(
        @Query("yysign") yySign: String,
        @Query("pub_key") pub_key: String,
        @Query("android_id") android_id: String,
        @Query("oaid") oaid: String,
        @Query("channelNum") channelNum: String,
        @Query("pfid") pfid: String,
        @Query("os_version") os_version: String,
        @Query("resolution") resolution: String,
        @Query("net_type") net_type: String,
        @Query("net_market") net_market: String,
        @Query("device_name") device_name: String
    ): Single<HttpResult<AppInitEntity>>
}
