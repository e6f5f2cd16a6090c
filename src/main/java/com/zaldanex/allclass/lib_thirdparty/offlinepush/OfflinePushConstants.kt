/*
 * Constant app credentials and business ids for several phone vendors' offline push services, plus
 * a Bugly app id, gathered in one object. Being const vals, they are inlined wherever push setup
 * code reads them.
 */
package com.zaldanex.allclass.lib_thirdparty.offlinepush

/**
 * 推送需要的常量
 */
object OfflinePushConstants {

    // 小米推送AppId
    const val XM_PUSH_APPID = "YOUR_XM_PUSH_APPID"

    // 小米推送AppKey
    const val XM_PUSH_APPKEY = "YOUR_XM_PUSH_APPKEY"

    // 小米推送业务id
    const val XM_PUSH_BUZID: Long = 23990

    // vivo推送AppId
    const val VIVO_PUSH_APPID = "YOUR_VIVO_PUSH_APPID"

    // vivo推送AppKey
    const val VIVO_PUSH_APPKEY = "YOUR_VIVO_PUSH_APPKEY"

    // vivo推送业务id
    const val VIVO_PUSH_BUZID: Long = 23991


    // FCM推送业务id
    const val GOOGLE_FCM_PUSH_BUZID: Long = 0

    // 华为推送业务id
    const val HW_PUSH_BUZID: Long = 23993


    // OPPO推送
    const val OPPO_PUSH_APPID = "YOUR_OPPO_PUSH_APPID"
    /**
     * OPPO is the only vendor here that also needs an app secret besides its id and key.
     */
    const val OPPO_PUSH_APPKEY = "YOUR_OPPO_PUSH_APPKEY"
    const val OPPO_PUSH_APPSECRET = "YOUR_OPPO_PUSH_APPSECRET"
    const val OPPO_PUSH_BUZID: Long = 23994

    // 魅族推送
    const val MZ_PUSH_APPID = ""
    const val MZ_PUSH_APPKEY = ""
    /**
     * Like every business id here, this is typed Long explicitly.
     */
    const val MZ_PUSH_BUZID: Long = 0


    // 华为推送
    const val HW_PUSH_APPID = "YOUR_HW_PUSH_APPID"

    // bugly
    const val BUGLY_APPID = "" // bugly appid


}
