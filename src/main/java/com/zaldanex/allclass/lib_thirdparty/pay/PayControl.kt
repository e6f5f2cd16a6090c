package com.zaldanex.allclass.lib_thirdparty.pay

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_thirdparty.IPassportConfig
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.R
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult
import com.zaldanex.allclass.lib_thirdparty.beans.WechatPayOrder
import com.zaldanex.allclass.lib_thirdparty.config.Code
import com.zaldanex.allclass.lib_thirdparty.config.ThirdPartyAction

/**
 * Starts payments in the WeChat and Alipay apps. It only hands the order over: whether anything
 * was paid is for the server to say (the pages re-read balance and VIP state when they come back),
 * so nothing here ever counts as paid. A payment that cannot be started goes to payError.
 */
object PayControl {

    /**
     * Opens WeChat Pay for order (made by the server: appid, partnerid, prepayid, package,
     * noncestr, timestamp, sign). WeChat reports the outcome to the app's WeChat pay callback
     * page; fromAction does not change how the order is handed over.
     */
    fun wechatPay(context: Context?, config: IPassportConfig, order: WechatPayOrder?, fromAction: Boolean) {
        if (order == null || order.prepayid.isEmpty()) {
            payError(Code.error)
            return
        }
        val appId = order.appid.ifEmpty { config.wechatAppID }
        val api = wechatApi(context, appId) ?: return
        val req = PayReq().apply {
            this.appId = appId
            partnerId = order.partnerid
            prepayId = order.prepayid
            packageValue = order.packageValue
            nonceStr = order.noncestr
            timeStamp = order.timestamp
            sign = order.sign
        }
        if (!api.sendReq(req)) {
            payError(Code.error)
        }
    }

    /**
     * Opens the pay page of the WeChat mini program set in the app config (gh_id and pay_path,
     * written there from the pay order) for item pid and pay type payType, on behalf of the current
     * user. The mini program places and pays the order itself.
     */
    fun wechatAppletsPay(context: Context?, config: IPassportConfig, pid: Int, payType: Int, fromAction: Boolean) {
        val initConfig = AppController.getAppInitDataConfig()
        val ghId = initConfig.wechatAppletsGhId
        if (ghId.isEmpty()) {
            payError(Code.error)
            return
        }
        val api = wechatApi(context, config.wechatAppID) ?: return
        val query = "pid=$pid&pay_type=$payType&uid=${Uri.encode(UserController.getUserId() ?: "")}"
        val basePath = initConfig.wechatAppletsPayPath
        val req = WXLaunchMiniProgram.Req().apply {
            userName = ghId
            path = if (basePath.contains("?")) "$basePath&$query" else "$basePath?$query"
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        }
        if (!api.sendReq(req)) {
            payError(Code.error)
        }
    }

    /**
     * The Alipay SDK is not part of the build, so only an order given as a link (alipays:// or a
     * web pay page) can be handed over: it is opened with ACTION_VIEW for the Alipay app or the
     * browser. A bare SDK order string, or a link nothing can open, goes to payError.
     */
    fun alipayPay(context: Activity?, order: String?, fromAction: Boolean) {
        val uri = order?.trim()?.takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }
        if (context == null || uri == null || uri.scheme.isNullOrEmpty()) {
            payError(Code.error)
            return
        }
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            payError(Code.error)
        }
    }

    /**
     * Shows the generic error toast and posts a pay PassportActionResult with code on the bus.
     */
    fun payError(code: Int) {
        ToastUtils.showToast(R.string.default_error)
        postPayResult(code)
    }

    private fun postPayResult(code: Int) {
        PassportSDK.instance.onPassportActionResult(PassportActionResult().apply {
            action = ThirdPartyAction.pay
            this.code = code
        })
    }

    /**
     * A WeChat API registered for appId, or null when WeChat is not installed (the user is told and
     * a failed pay result is posted).
     */
    private fun wechatApi(context: Context?, appId: String): IWXAPI? {
        val api = WXAPIFactory.createWXAPI(context ?: AppContext.context, appId, true)
        if (!api.isWXAppInstalled) {
            ToastUtils.showToast(R.string.error_login_wechat_nointall)
            postPayResult(Code.error)
            return null
        }
        api.registerApp(appId)
        return api
    }
}
