/*
 * Serializable login result that Gson fills from JSON keys named by @SerializedName, which often
 * differ from the Kotlin property names. It carries session credentials (token, user_sig,
 * user_jwt, uid), registration, verification and youth-mode states, feature switches stored as
 * integer codes, and nested profile and real-name objects. Keys missing from the JSON keep the
 * starting values written here, so most flags read 0 and most strings read empty.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.utils.exts.toIntSafely

import java.io.Serializable

class LoginUserEntity : Serializable {
    /**
     * 是否需要获取用户头像，1=需要，2=不需要（已经有头像了）
     */
    @SerializedName("is_avatar")
    var isNeedUploadHeadimg = 0

    /**
     * 用户资料是否补充完整
     * 1刚注册成功 0，2
     */
    @SerializedName("means_status")
    var userInfoComplete: Int = 0

    /**
     * 是否需要强制实名认证。1.需要2.不需要
     * 实名认证：1=未实名认证【未设置、被拒绝】，2=已实名认证【待审核、已通过】
     */
    @SerializedName("realname_status")
    var realnameStatus = 0

    /**
     * Unlike most flags here, this one reads 1 when "isTrue" is missing.
     */
    @SerializedName("isTrue")
    var payingUser = 1

    @SerializedName("invite_link")
    var inviteUrl = ""

    @SerializedName("uuid")
    var uUID = ""

    @SerializedName("token")
    var access_token = ""

    @SerializedName("ts")
    var timeStamp = ""

    @SerializedName("uid")
    var userId = ""

    /**
     * 1=男 2=女
     */
    @SerializedName("sex")
    var sexValue = ""

    var gender: Int = 2
        get() {
            // Worked out from sexValue on each read: blank text gives 2, and text such as "2" goes
            // through toIntSafely.
            return if (!sexValue.isNullOrEmpty() && sexValue.trim().isNotEmpty()) {
                toIntSafely(sexValue)
            } else 2
        }
        set(value) {
            field = value
        }


    @SerializedName("user_sig")
    var userSign = ""

    @SerializedName("wx")
    var wechatAccount = ""

    @SerializedName("is_reg")
    var isNewRegister = 0

    @SerializedName("mobile")
    var phone = ""

    /**
     * The nested profile object stays null when "info" is missing.
     */
    @SerializedName("info")
    var userInfo: AuthUserEntity? = null

    @SerializedName("realnameAuth")
    var realNameAuth: RealnameAuth? = null

    @SerializedName("tv")
    var isOpenTVWall = 0

    /**
     * Stored as a Long, so values beyond the Int range still parse.
     */
    @SerializedName("clear_stranger_time")
    var clear_stranger_time: Long = 0


    /**
     * 邀请好友业务开关
     */
    @SerializedName("invite_switch")
    var inviteSwitch = 0

    /**
     * 是否展示视频按钮
     */
    @SerializedName("is_show_videochat_btn")
    var isShowVideochatBtn: Int = 0

    @SerializedName("is_clear_stranger")
    var is_clear_stranger: Int = 0

    @SerializedName("bg_color")
    var bg_color: Int = 0

    /**
     * 是否展示防止诈骗引导
     */
    @SerializedName("prevent_btn")
    var preventBtn = 0

    /**
     * 次日留存率局部测试按钮
     */
    @SerializedName("is_trace")
    var isTrace = 0

    /**
     * 是否需要强制青少年模式。0=不需要 1=需要
     */
    @SerializedName("is_protect")
    var needYouthSwitchDialog = 0

    /**
     * 青少年接口：1=已显示 2=未显示 3=已退出登录
     */
    @SerializedName("protect_status")
    var youthSwitchStatus = 0

    /**
     * 每日福利链接
     */
    @SerializedName("task_link")
    var dayWelfareLink = ""

    @SerializedName("user_jwt")
    var userJWT = ""

    /**
     * 首页是否显示引导轮播图
     */
    @SerializedName("is_show_banner")
    var homeShowBanner = 1


    /**
     * 首页Home界面排序 12单-聊、不传或0-聊单、 3-组合玩、 4-语音、 5-陪伴
     */
    @SerializedName("ui")
    var homeListStyle = 0

}
