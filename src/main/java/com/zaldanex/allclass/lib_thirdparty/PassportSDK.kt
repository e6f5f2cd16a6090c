/*
 * Gives the app one shared object for third-party login, sharing and payment, built lazily under a
 * lock and handed out as each interface by the companion accessors. Most calls go straight to
 * LoginControl, ShareControl, QQShareUtils or PayControl, and every path except Alipay passes this
 * object along. Results come back through onPassportActionResult. There, one specific successful
 * result starts an auth-info fetch, and every other result is posted on SimpleRxBus.
 */
package com.zaldanex.allclass.lib_thirdparty

import android.app.Activity
import android.content.Context
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.beans.ShareChannelEntity
import com.zaldanex.allclass.lib_common.beans.ShareEntity
import com.zaldanex.allclass.lib_common.network.HeaderManager
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.SPUtils
import com.zaldanex.allclass.lib_thirdparty.beans.PassportActionResult
import com.zaldanex.allclass.lib_thirdparty.beans.WechatPayOrder
import com.zaldanex.allclass.lib_thirdparty.login.ILoginSDK
import com.zaldanex.allclass.lib_thirdparty.login.LoginControl
import com.zaldanex.allclass.lib_thirdparty.pay.IPaySDK
import com.zaldanex.allclass.lib_thirdparty.pay.PayControl
import com.zaldanex.allclass.lib_thirdparty.share.IShareSDK
import com.zaldanex.allclass.lib_thirdparty.share.QQShareUtils
import com.zaldanex.allclass.lib_thirdparty.share.ShareControl
import java.io.Serializable

class PassportSDK private constructor() : Serializable, ILoginSDK, IShareSDK, IPaySDK, IPassportConfig {
    companion object {
        /**
         * The JVM getter is renamed so it does not clash with the explicit getInstance() below.
         */
        @get:JvmName("instanceValue")
        val instance: PassportSDK by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PassportSDK()
        }

        fun getInstance() = instance

        fun login(): ILoginSDK = instance

        fun share(): IShareSDK = instance
        fun pay(): IPaySDK = instance
    }

    /**
     * Refreshes network headers and stores 1 under agreed_p_agreement in shared preferences.
     */
    fun initActual() {
        HeaderManager.updateHeaders()
        SPUtils.put(AppContext.context, "agreed_p_agreement", 1)
    }

    override fun wechatLogin(context: Context) {
        LoginControl.wechatLogin(context, this)
    }

    fun onPassportActionResult(result: PassportActionResult) {
        // Only the exact case action 2, channel 5, code 0 with no auth info fetches auth info,
        // using the token with null turned into an empty string. For example, code 1 or auth info
        // already present skips that call and posts the result on the bus.
        if (result.action == 2 && result.channel == 5 && result.code == 0 && (result.wxAuthInfo == null)) {
            LoginControl.weChatAuthInfo(result?.token ?: "")
        } else {
            SimpleRxBus.post(result)
        }
    }

    // No-op.
    fun userlogin(userId: String, channel: Int = 0) {
    }

    /**
     * Read from the app init config on every access and not cached here.
     */
    override val wechatAppID: String
        get() = AppController.getAppInitDataConfig().wechatAppletsAppid

    override fun share(shareChannelEntity: ShareChannelEntity) {
        // Returns silently when the channel is null or empty or the entity has no share payload.
        val entity = shareChannelEntity.takeIf { !it.channel.isNullOrEmpty() } ?: return
        val share = entity.share ?: return
        // Channel strings must match exactly. Any other value shares nothing.
        when (shareChannelEntity.channel) {
            "wechat" -> {//微信
                wechatShare(share, false)
            }
            "qq" -> {//qq
                QQShare(share)
            }
            "we-monents" -> {//微信朋友圈
                wechatShare(share, true)
            }
            "sina" -> {
                sinaShare(share)
            }

        }
    }

    override fun wechatShare(shareEntity: ShareEntity, isTimeline: Boolean) {
        ShareControl.wechatShare(shareEntity, isTimeline, this)
    }

    override fun sinaShare(shareEntity: ShareEntity) {}

    override fun QQShare(shareEntity: ShareEntity) {
        // The title and summary come from string resources, not from the entity. The entity's url
        // is passed in two argument positions.
        QQShareUtils.onClickShare(
            AppContext.topActivity,
            AppContext.context.getString(R.string.passport_qq_share_title),
            shareEntity.url,
            AppContext.context.getString(R.string.passport_qq_share_summary),
            shareEntity.url,
            AppContext.appName,
            false,
            null
        )
    }

    /**
     * Keeps deserialization from creating a second instance by returning the shared one.
     */
    private fun readResolve(): Any = instance

    override fun wechatPay(context: Context?, order: WechatPayOrder?, fromAction: Boolean) {
        PayControl.wechatPay(context, this, order, fromAction)
    }

    override fun wechatAppletsPay(context: Context?, pid: Int, payType: Int, fromAction: Boolean) {
        PayControl.wechatAppletsPay(context, this, pid, payType, fromAction)
    }

    /**
     * Unlike the WeChat paths, this one does not pass this object to PayControl.
     */
    override fun alipayPay(context: Activity?, order: String?, fromAction: Boolean) {
        PayControl.alipayPay(context, order, fromAction)
    }

    override fun payError(code: Int) {
        PayControl.payError(code)
    }
}
