package com.zaldanex.allclass.lib_thirdparty.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 微信支付参数
 */
class WechatPayOrder : Serializable {

    /**
     * appid : YOUR_WECHAT_APP_ID
     * partnerid : YOUR_PARTNER_ID
     * prepayid : YOUR_PREPAY_ID
     * package : Sign=WXPay
     * noncestr : YOUR_NONCE_STR
     * timestamp : YOUR_TIMESTAMP
     * sign : YOUR_SIGN
     */

    var appid: String = ""
    var partnerid: String = ""
    var prepayid: String = ""

    /**
     * The JSON key is "package", which cannot be a plain Kotlin property name. The other fields
     * rely on Gson matching their names exactly.
     */
    @SerializedName("package")
    var packageValue: String = ""
    var noncestr: String = ""
    var timestamp: String = ""
    var sign: String = ""

}
