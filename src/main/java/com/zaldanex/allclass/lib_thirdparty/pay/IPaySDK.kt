package com.zaldanex.allclass.lib_thirdparty.pay

import android.app.Activity
import android.content.Context
import com.zaldanex.allclass.lib_thirdparty.beans.WechatPayOrder

/**
 * 支付. fromAction is true when the payment was started by a route action (e.g. from an H5 page)
 * rather than by a native page.
 */
interface IPaySDK {

    /**
     * Pays a server-made WeChat Pay order in the WeChat app.
     */
    fun wechatPay(context: Context?, order: WechatPayOrder?, fromAction: Boolean = false)

    /**
     * Pays for item pid with pay type payType in the WeChat mini program named by the app config.
     */
    fun wechatAppletsPay(context: Context?, pid: Int, payType: Int, fromAction: Boolean = false)

    /**
     * Hands an Alipay order to the Alipay app.
     */
    fun alipayPay(context: Activity?, order: String?, fromAction: Boolean = false)

    /**
     * Reports a payment that could not be started; code is one of Code's values.
     */
    fun payError(code: Int)
}
