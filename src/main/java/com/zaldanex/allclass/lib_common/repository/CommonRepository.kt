/*
 * Wraps the common Retrofit service in calls that run on the io scheduler and deliver on the
 * Android main thread. fetchUploadConfig returns a Single for the caller to subscribe to, and
 * turns a failed response into an ApiException. fetchAppInitInfo subscribes by itself and hands
 * any returned data to AppController.
 */
package com.zaldanex.allclass.lib_common.repository

import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.beans.UploadConfigEntity
import com.zaldanex.allclass.lib_common.beans.base.ApiException
import com.zaldanex.allclass.lib_common.network.ServiceFactory

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object CommonRepository {
    /**
     * Created once, when the object is first used, from ServiceFactory.
     */
    private val commonApi = ServiceFactory.get(CommonService::class.java)
    fun fetchUploadConfig(yySign: String) = commonApi
        .fetchUploadConfig(
            yySign
        ).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map {
            // Throwing inside map makes the Single emit the ApiException as its error. A null
            // ret_msg becomes an empty message.
            if (!it.isSuccessful()) {
                throw ApiException(it.ret_code, it.ret_msg ?: "")
            }
            // Fall back to a default instance when the response carries no usable data
            (it.data as? UploadConfigEntity) ?: runCatching {
                // Reflection with isAccessible lets a non-public no-arg constructor be used.
                // runCatching plus getOrNull turns any reflection failure into null.
                UploadConfigEntity::class.java.getDeclaredConstructor()?.let { constructor ->
                    constructor.isAccessible = true
                    constructor.newInstance()
                }
            }.getOrNull()
        }

    /**
     * Nothing is returned and the subscription is not kept. The error handler is empty, so a
     * failed request or a response with null data leaves the app init config unchanged.
     */
    fun fetchAppInitInfo(
        yySign: String,
        PubKey: String,
        AndroidId: String,
        Oaid: String,
        channelNum: String,
        pfid: String,
        OsVersion: String,
        Resolution: String,
        NetType: String,
        Net_Market: String,
        DeviceName: String
    ) {
            commonApi.fetchAppInitInfo(
                yySign,
                PubKey,
                AndroidId,
                Oaid,
                channelNum,
                pfid,
                OsVersion,
                Resolution,
                NetType,
                Net_Market,
                DeviceName
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val data = it.data
                    if (data != null) {
                        AppController.updateAppInitDataConfig(data)
                    }
                }, {})
    }
}
