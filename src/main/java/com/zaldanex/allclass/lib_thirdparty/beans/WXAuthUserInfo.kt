package com.zaldanex.allclass.lib_thirdparty.beans

/**
 * 微信授权个人信息
 */

data class WXAuthUserInfo(
    var access_token: String? = null,
    var refresh_token: String? = null,
    var openid: String? = null,
    var unionid: String? = null,
    var nickname: String? = null,
    var city: String? = null,
    var headimgurl: String? = null,
    var province: String? = null,
    var sex: Int = 0
)
