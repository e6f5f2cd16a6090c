/*
 * Exposes the WeChat mini-program app id that passport code reads.
 */
package com.zaldanex.allclass.lib_thirdparty

interface IPassportConfig {

    /**
     * 微信小程序的id
     */
    val wechatAppID: String
}
