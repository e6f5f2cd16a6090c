/*
 * Builds the values the page's JS side reads: a JSON init object with the signed-in user, optional
 * live info and client details; the live info on its own as JSON; a user agent with the client
 * name added; and absolute h5 URLs. liveInfo is shared state set by callers and is included in the
 * init data only while it is non-null. The JS interface name is fixed as "Native".
 */
package com.zaldanex.allclass.lib_common.web

import android.webkit.WebView
import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.beans.ClientEntity
import com.zaldanex.allclass.lib_common.beans.WebInitEntity
import com.zaldanex.allclass.lib_common.beans.WebLiveInfo
import com.zaldanex.allclass.lib_common.network.DomainProvider
import com.zaldanex.allclass.lib_common.utils.DeviceUtils
import java.util.Locale

object WebCore {

    /**
     * Both getters run the matching function on every read. The JvmName annotations are needed
     * because a plain getter would also be named getInitData or getNameSpace and clash with the
     * functions below.
     */
    @get:JvmName("initDataValue") val initData: String get() = getInitData()
    @get:JvmName("nameSpaceValue") val nameSpace: String get() = getNameSpace()
    private const val JS_INTERFACE_NAME = "Native"

    var liveInfo: WebLiveInfo? = null

    /**
     * Adds AppContext.clientName to the end of the default user agent, and returns "exception"
     * when the settings are null.
     */
    fun getAgentString(webView: WebView): String {
        val setting = webView.settings
        return if (setting == null) {
            return "exception"
        } else setting.userAgentString + AppContext.clientName
    }


    /**
     * Builds a fresh WebInitEntity on each call. The user always comes from UserController, live
     * is set only when liveInfo is non-null, and client holds the version, client name,
     * default-locale country and device IMEI.
     */
    fun getInitData(): String {
        val userInfo = WebInitEntity()
        userInfo.user = UserController.authUserEntity
        if (liveInfo != null) {
            userInfo.live = liveInfo
        }
        userInfo.client = ClientEntity().apply {
            version = AppContext.versionName
            from = AppContext.clientName
            locale = Locale.getDefault().country ?: ""
            imei = DeviceUtils.getIMEI(AppContext.context)
        }
        val gson = Gson()
        var result = gson.toJson(userInfo)
        // If Gson returns null, an empty JSON object "{}" is used instead.
        if (result == null) {
            result = gson.toJson(Any())
        }
        return result
    }


    fun getLiveInfo_2(): String {
        // Returns an empty string, not JSON, when there is no live info.
        liveInfo ?: return ""
        val gson = Gson()
        var result = gson.toJson(liveInfo)
        if (result == null) {
            result = gson.toJson(Any())
        }
        return result
    }


    /**
     * Urls that start with "http", including "https", are returned unchanged. Otherwise exactly
     * one slash is kept at the join: a domain ending in "/" plus "/a" drops one slash, and a
     * domain with no trailing slash plus "a" gets one added.
     */
    fun addUrlDomain(url: String): String {
        if (url.startsWith("http")) {
            return url
        }
        var domain = DomainProvider.h5Domain
        if (domain.endsWith("/") && url.startsWith("/")) domain =
            domain.substring(
                0, domain.length - 1
            )
        else if (!domain.endsWith("/") && !url.startsWith("/")) domain = "$domain/"
        return domain + url
    }

    fun updateBalance(balance: Double) {
        UserController.authUserEntity
    }

    fun getNameSpace(): String {
        return JS_INTERFACE_NAME
    }

}
