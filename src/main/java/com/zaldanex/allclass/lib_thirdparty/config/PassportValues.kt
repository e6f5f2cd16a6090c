/*
 * Holds compile-time constants in a companion object: third-party login IDs and keys, the
 * crash-reporting key, a beauty-effect licence key and two WeChat OAuth endpoint URLs.
 */
package com.zaldanex.allclass.lib_thirdparty.config

/**
 *
 * Description : 保存各种第三方app的账号，密码
 */
class PassportValues {
    companion object {
        /// 第三方登录K值
        const val weChatAppId = "YOUR_WECHAT_APP_ID"
        const val weChatAppKey = "YOUR_WECHAT_APP_KEY"
        const val qqAppId = "YOUR_QQ_APP_ID"
        const val qqAppKey = "YOUR_QQ_APP_KEY"

        /// Bugly配置值
        const val buglykey = "YOUR_BUGLY_KEY"


        /// 美颜授权
        const val beautyLicenseKey =
            "YOUR_BEAUTY_LICENSE_KEY"

        /// 微信登录接口
        const val wechat_query_url = "https://api.weixin.qq.com/sns/oauth2/access_token?"
        /**
         * Unlike the token URL above, this URL has no trailing '?', so callers must add the query
         * separator themselves.
         */
        const val wechat_userinfo_url = "https://api.weixin.qq.com/sns/userinfo"
    }
}
