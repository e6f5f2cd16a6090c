/*
 * Carries the outcome of a passport action, which PassportSDK routes or posts.
 */
package com.zaldanex.allclass.lib_thirdparty.beans

/**
 * 登录结果
 */
class PassportActionResult {
    var action: Int = -1
    var channel: Int = 5//默认微信登陆
    var code: Int = 0
    var token: String? = null
    var id: String = ""
    var wxAuthInfo: WXAuthUserInfo? = null
    var errorMsg: String = ""
}
