/*
 * Holds the fields of a custom chat message, filled by Gson from the JSON keys named in each
 * annotation. The data, actionType and avCallInfo fields carry no annotation, so they match keys
 * spelled exactly like the Kotlin names. The class is open and Serializable, so subclasses can add
 * fields and whole instances can be passed between screens.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class OldCustomMsgEntity : Serializable {
    var data: String? = null

    var actionType: Int = 0

    var avCallInfo: VideoCallEntity? = null

    @SerializedName("silenced")
    var bannedStatus: Int = 0

    @SerializedName("avatar")
    var oldAvatar: String? = null//用户头像

    @SerializedName("coupon_gift_avatar")
    var oldCouponGiftAvatar: String? = null//用户头像

    /**
     * These coupon_gift keys mix upper and lower case, and Gson matches key names
     * case-sensitively, so the spelling must stay exactly as written.
     */
    @SerializedName("coupon_gift_Imag")
    var oldCouponGiftImage: String? = null

    @SerializedName("coupon_gift_Nickname")
    var oldCouponGiftNickname: String? = null

    @SerializedName("coupon_gift_INum")
    var oldCouponGiftNum: Int = 0

    @SerializedName("coupon_orderon")
    var oldCouponOrderon: String? = null

    @SerializedName("coupon_second")
    var oldCouponSecond: Int = 0


    @SerializedName("fasongtype")
    var oldFasongType: String? = null

    @SerializedName("id")
    var oldId: String? = null

    @SerializedName("image")
    var oldImage: String? = null

    @SerializedName("nickname")
    var oldNickName: String? = null

    @SerializedName("num")
    var oldNum: Int = 0

    @SerializedName("orderno")
    var oldOrderno: String? = null

    /**
     * The capitalized key "Second" is distinct from "coupon_second" above, and only an exact-case
     * match fills this field.
     */
    @SerializedName("Second")
    var oldSecond: Int = 0

    @SerializedName("text")
    var oldText: String? = null

    @SerializedName("text_ext")
    var textExt: String? = null

    @SerializedName("url")
    var oldUrl: String? = null

    /**
     * Gson builds the object through its no-argument constructor, so when businessID is absent
     * this field keeps "text_link".
     */
    @SerializedName("businessID")
    var oldBusinessID: String = "text_link"

    @SerializedName("gift_sender")
    var giftSenderUserId: String = ""//赠送礼物的主播id 0为系统，商城

    @SerializedName("version")
    var oldVersion: Int = 0//消息版本号
    @SerializedName("video")
    var oldVideo: String? = null//视频地址
    @SerializedName("link")
    var oldLink: String = "https://cloud.tencent.com/document/product/269/3794"
    /**
     * Here "type" is read as a String, while the other beans map their "type" keys to Int.
     */
    @SerializedName("type")
    var oldType: String = ""
    @SerializedName("gift_name")
    var oldGiftName: String = ""
    @SerializedName("gift_id")
    var giftId: Int = 0
    @SerializedName("CommonInfoExtra")
    var oldCommonInfoExtra: String = ""


}
