/*
 * Holds another user's profile as Gson reads it from JSON, where each @SerializedName key (such as
 * uid, avatar, ban_status or level) fills the matching Kotlin field. Level info is nested as a
 * UserLvlInfo and personality tags as a list. The class implements Serializable, so a whole
 * profile can be passed through Java serialization as one object.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The no-arg constructor runs the field initializers, so any key missing from the JSON keeps its
 * default. Strings default to empty, sex to 2, and the other numbers to 0. Level, height, career,
 * tag_name and constellation stay null and need null checks. The video price is kept as a String,
 * not a number.
 */
class TargetUserEntity : Serializable{
    // 对方的用户id
    @SerializedName("uid")
    var userId: String = ""
    // 对方用户的头像
    @SerializedName("avatar")
    var targetUserHeadImg: String = ""
    // 对方用户的昵称
    @SerializedName("nickname")
    var targetUserNickname: String = ""
    // 对方用户的主页背景
    @SerializedName("image")
    var targetUserDetailBg: String = ""
    // 对方用户的性别
    @SerializedName("sex")
    var targetUserGender: Int = 2
    // 对方用户的生日
    @SerializedName("birthday")
    var targetUserBirthday: String = ""
    // 对方用户的年龄
    @SerializedName("age")
    var targetUserAge: Int = 0
    // 对方用户的个性签名
    @SerializedName("signature")
    var targetUserSignature: String = ""
    // 对方用户的语音签名
    @SerializedName("voice")
    var targetUserVoice: String = ""
    // 对方用户的腾讯im用户签名
    @SerializedName("user_sig")
    var targetUserSig: String = ""
    // 对方的阿里云id
    @SerializedName("aid")
    var targetUserAid: String = ""
    // 对方用户的视频通话价格
    @SerializedName("videoNum")
    var targetUserVideoPrice: String = ""
    // 用户组标签
    @SerializedName("label")
    var targetUserLabel: Int = 0
    // 是否通过头像认证
    @SerializedName("avatar_auth")
    var targetUserAvatarAuth: Int = 0
    // 是否是vip用户
    @SerializedName("vip")
    var targetUserVip: Int = 0
    // 违规状态
    @SerializedName("ban_status")
    var violateStatus: Int = 0
    // 用户等级信息
    @SerializedName("level")
    var userLevel: UserLvlInfo? = null
    // 用户的身高
    @SerializedName("height")
    var height: String? = null
    // 用户的职业
    @SerializedName("career")
    var career: String? = null
    // 用户的性格
    @SerializedName("tag_name")
    var targetUserTagName: MutableList<String>? = null
    // 用户的星座
    @SerializedName("constellation")
    var constellation: String? = null
    // 消息沟通率
    @SerializedName("accost")
    var accost: Int = 0
    //特殊身份
    @SerializedName("special_id")
    var specialId: String = ""
    //特殊身份图片
    @SerializedName("special_url")
    var specialUrl: String = ""

}
