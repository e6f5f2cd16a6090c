/*
 * Keeps the common query parameters in one locked map. updateHeaders fills it from device, app and
 * user state, and readers take a copy with a fresh timestamp.
 */
package com.zaldanex.allclass.lib_common.network

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.utils.DeviceUtils

/**
 * 公共请求参数：身份、版本、渠道、设备、位置和当前用户。OkHttpInterceptor 把它们加到每个接口请求的 URL 上，
 * ApiSignUtils 用它们签名。同意隐私协议、登录、登出、OAID 和 OpenInstall 渠道变化时调用 update 刷新。
 */
object HeaderManager {

    /**
     * Every read and write locks this map itself.
     */
    private val params = LinkedHashMap<String, String>()

    /**
     * 未调用 updateHeaders 之前为 null；yytime 每次读取时取当前时间（秒）
     */
    val httpUrlQueryParamMap: Map<String, String>?
        get() = synchronized(params) {
            // Returns a copy, so callers iterate outside the lock. yytime goes only into the copy,
            // so the map never holds a stale time.
            if (params.isEmpty()) null else HashMap(params).also { it["yytime"] = (System.currentTimeMillis() / 1000).toString() }
        }

    fun updateHeaders() {
        val context = AppContext.context
        // The IMEI is read before the lock is taken, so the device lookup does not run while
        // holding it.
        val imei = DeviceUtils.getIMEI(context)
        synchronized(params) {
            params["identifier"] = imei
            params["imei"] = imei
            params["app_version"] = AppContext.versionName
            params["chid"] = AppContext.channelName
            params["channelNum"] = AppContext.channelName
            params["channel_key"] = AppController.openInstallChannelKey
            params["pfid"] = AppContext.iSkinHelper.PFID
            params["oaid"] = AppController.appOAID
            // Keeps any existing coordinates and defaults each to "0". Nothing here sets them
            // otherwise.
            params["longitude"] = params["longitude"] ?: "0"
            params["latitude"] = params["latitude"] ?: "0"
            // Null user values become empty strings, so the keys stay present after logout.
            params["uid"] = UserController.getUserId() ?: ""
            params["token"] = UserController.getAccessToken() ?: ""
            params["ts"] = UserController.getTimeStamp() ?: ""
            params["user_jwt"] = UserController.getUserJwt() ?: ""
        }
    }

    /**
     * Stores the value first, then rebuilds the map so it picks up the new value.
     */
    fun updateOaid(oaid: String) {
        AppController.appOAID = oaid
        updateHeaders()
    }

    fun updateOpenInstallChannelKey(key: String) {
        AppController.openInstallChannelKey = key
        updateHeaders()
    }
}
