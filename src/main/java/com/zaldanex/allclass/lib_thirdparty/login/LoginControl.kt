/*
 * Runs a WeChat OAuth login in three stages. wechatLogin checks that WeChat is installed,
 * registers the app id and sends an authorization request to the WeChat app. weChatAuthInfo takes
 * the code that comes back and posts it, with the app id and secret, to the access_token endpoint;
 * a success there is parsed and passed straight into weChatUserInfo, which posts the token and
 * openid to the userinfo endpoint. Every outcome reaches PassportSDK's onPassportActionResult with
 * the same action and channel values, and failures carry code -1. Both HTTP calls use OkHttp
 * enqueue, so results arrive on OkHttp's callback threads rather than the caller's.
 */
package com.zaldanex.allclass.lib_thirdparty.login

import android.content.Context
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.utils.Utils
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_thirdparty.IPassportConfig
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.R
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult
import com.zaldanex.allclass.lib_thirdparty.beans.WXAuthUserInfo
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Holds no mutable state, so the stages can be called independently as long as each gets the
 * previous stage's output.
 */
object LoginControl {

    /** Base of WeChat's OAuth API; the system property `mychat.wechat.api` points it elsewhere. */
    private val weChatApi: String get() = System.getProperty("mychat.wechat.api", "https://api.weixin.qq.com/")

    /**
     * 微信登录
     */
    fun wechatLogin(context: Context, config: IPassportConfig) {
        // The check uses AppContext.context, not the passed context; when it fails, only a toast
        // is shown and no result is reported to PassportSDK.
        if (!Utils.isWeChatInstalled(AppContext.context)) {
            ToastUtils.showToast(R.string.error_login_wechat_nointall)
            return
        }
        val api = WXAPIFactory.createWXAPI(context, config.wechatAppID, true)
        // If the API object is null, the method returns silently and no result is reported.
        if (api != null) {
            api.registerApp(config.wechatAppID)
            val req = SendAuth.Req()
            // The snsapi_userinfo scope is what lets the later userinfo call succeed with the
            // resulting token.
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            api.sendReq(req)
        }
    }

    /**
     * The token parameter is the authorization code, sent as "code". The appid and secret come
     * from AppContext.iSkinHelper rather than the IPassportConfig used in wechatLogin, so both
     * sources must name the same app.
     */
    fun weChatAuthInfo(token: String) {
        val client = OkHttpClient()
        val map = HashMap<String, String>()
        map["appid"] = AppContext.iSkinHelper.getweChatAppId()
        map["secret"] = AppContext.iSkinHelper.getweChatAppKey()
        map["code"] = token
        map["grant_type"] = "authorization_code"
        val requestBody = getBodyFromMap(map)
        if (requestBody == null) {
            PassportSDK.getInstance().onPassportActionResult(PassportActionResult().apply { action = 2; channel = 5; code = -1; errorMsg = AppContext.context.getString(R.string.default_error) })
            return
        }
        client.newCall(
            Request.Builder()
                .url(weChatApi + "sns/oauth2/access_token?")
                .post(requestBody)
                .build()
        ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                PassportSDK.getInstance().onPassportActionResult(PassportActionResult().apply { action = 2; channel = 5; code = -1; errorMsg = AppContext.context.getString(R.string.default_error) })
            }
            override fun onResponse(call: Call, response: Response) {
                try {
                    // A null body makes the JSONObject constructor throw, which lands in the catch
                    // below and reports the default error.
                    val jsonObject = JSONObject(response.body()?.string())
                    // The whole serialized JSON is searched for "errcode", so the text counts
                    // anywhere, key or value; errorMsg receives the raw JSON.
                    if (jsonObject.toString().contains("errcode")) { //失败返回  //登录错误
                        PassportSDK.getInstance().onPassportActionResult(PassportActionResult().apply { action = 2; channel = 5; code = -1; errorMsg = jsonObject.toString() })
                    } else {
                        // The token response is parsed into WXAuthUserInfo, the same type later
                        // used for the user profile.
                        val wxAuthUserInfo = Gson().fromJson(jsonObject.toString(), WXAuthUserInfo::class.java)
                        weChatUserInfo(wxAuthUserInfo)
                    }
                } catch (e: Exception) {
                    PassportSDK.getInstance().onPassportActionResult(PassportActionResult().apply { action = 2; channel = 5; code = -1; errorMsg = AppContext.context.getString(R.string.default_error) })
                }
            }
        })
    }

    fun weChatUserInfo(authInfo: WXAuthUserInfo) {
        val client = OkHttpClient()
        val map = HashMap<String, String>()
        // Null token or openid become empty strings, so the request is still sent and any
        // rejection comes back through the errcode branch.
        map["access_token"] = authInfo.access_token ?: ""
        map["openid"] = authInfo.openid ?: ""
        map["lang"] = "zh_CN"
        val requestBody = getBodyFromMap(map)
        if (requestBody == null) {
            PassportSDK.getInstance().onPassportActionResult(PassportActionResult().apply { action = 2; channel = 5; code = -1 })
            return
        }
        client.newCall(
            Request.Builder()
                .url(weChatApi + "sns/userinfo")
                .post(requestBody)
                .build()
        ).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                PassportSDK.getInstance().onPassportActionResult(PassportActionResult().apply { action = 2; channel = 5; code = -1; errorMsg = AppContext.context.getString(R.string.default_error) })
            }
            override fun onResponse(call: Call, response: Response) {
                try {
                    val jsonObject = JSONObject(response.body()?.string())
                    if (jsonObject.toString().contains("errcode")) { //失败返回，登录错误
                        PassportSDK.getInstance().onPassportActionResult(PassportActionResult().apply { action = 2; channel = 5; code = -1; errorMsg = jsonObject.toString() })
                    } else {
                        var userInfo = Gson().fromJson(jsonObject.toString(), WXAuthUserInfo::class.java)
                        // The fields copied here carry the first call's values into the result;
                        // unionid is overwritten even when the first response's value is null.
                        userInfo.access_token = authInfo.access_token
                        userInfo.openid = authInfo.openid
                        userInfo.unionid = authInfo.unionid
                        userInfo.refresh_token = authInfo.refresh_token
                        // The success result sets wxAuthInfo and leaves code unset.
                        PassportSDK.getInstance().onPassportActionResult(PassportActionResult().apply { action = 2; channel = 5; wxAuthInfo = userInfo })
                    }
                } catch (e: Exception) {
                    PassportSDK.getInstance().onPassportActionResult(PassportActionResult().apply { action = 2; channel = 5; code = -1; errorMsg = AppContext.context.getString(R.string.default_error) })
                }
            }
        })
    }

    /**
     * Builds a form-encoded body from the map; a null map gives an empty form. Field order follows
     * the map's iteration order, so a HashMap of {code=abc, grant_type=authorization_code} may
     * encode in either order.
     */
    private fun getBodyFromMap(parames: Map<String, String>?): RequestBody? {
        var formBody = FormBody.Builder().build()
        if (parames != null) { //当Map有数值时，添加到RequstBody
            val builder = FormBody.Builder()
            for ((key, value) in parames.entries) {
                builder.add(key, value)
            }
            formBody = builder.build()
        }
        return formBody
    }
}
