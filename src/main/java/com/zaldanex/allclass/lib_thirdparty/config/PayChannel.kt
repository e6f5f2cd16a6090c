/*
 * Integer codes for payment channels: WeChat, Alipay and iOS payment.
 */
package com.zaldanex.allclass.lib_thirdparty.config

object PayChannel {
    const val WECHAT = 1
    const val ALIPAY = 2
    const val IOS = 3 //ios支付
}
