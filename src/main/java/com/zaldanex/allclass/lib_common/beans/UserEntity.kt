/*
 * Holds a user's profile as read from JSON by Gson, with each field tied to a JSON key through
 * @SerializedName. The class is open so it can be subclassed, and Serializable so it can be passed
 * as a serialized object.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class UserEntity : Serializable {

    /**
     * Flags such as this one and vip are Ints, not Booleans, and stay 0 when the key is missing.
     */
    @SerializedName("is_mobile")
    var isBindMobile = 0

    @SerializedName("vip")
    var isVip = 0

    @SerializedName("age")
    var userAge = 0

    @SerializedName("label")
    var userLabel = 0

    @SerializedName("level")
    var userLevel: UserLvlInfo? = null

    @SerializedName("uid")
    var userId = ""

    @SerializedName("nickname")
    var nickName = ""

    /**
     * Starts at 2 until the JSON supplies sex.
     */
    @SerializedName("sex")
    var gender = 2

    @SerializedName("avatar")
    var headImg = ""

    @SerializedName("aid")
    var targetUserId = ""

    @SerializedName("signature")
    var userSignature = ""

    @SerializedName("wx")
    var wechatAccount = ""

    @SerializedName("mobile")
    var phone = ""

    var isSelect = true

    @SerializedName("accost")
    var accost = 1


    @SerializedName("voice")
    var voice = ""

    @SerializedName("voice_time")
    var voiceTime = ""

}
