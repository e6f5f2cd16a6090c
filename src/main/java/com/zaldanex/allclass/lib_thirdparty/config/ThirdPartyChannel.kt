/*
 * Integer identifiers that pick a third-party channel: WeChat, Sina or QQ.
 */
package com.zaldanex.allclass.lib_thirdparty.config

/**
 *功能：指定第三方渠道
 */
object ThirdPartyChannel {

    const val WECHAT = 5
    const val SINA = 6
    const val QQ = 7
}
