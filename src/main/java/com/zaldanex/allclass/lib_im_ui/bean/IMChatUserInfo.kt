/*
 * Holds the user profile shown at the top of an IM chat, read by Gson; every numeric field
 * defaults to 0, and the text fields other than userId are nullable and stay null when absent.
 * userId has no annotation, so Gson matches it by its own name, userId.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 *IM聊天顶部用户信息实体
 */
class IMChatUserInfo : Serializable {
    /**
     * Null when auxi_msg is absent; its permission flag is auxiMsgState, a separate field.
     */
    @SerializedName("auxi_msg")
    var auxiMsgList: MutableList<String>? = null

    //用户ID
    var userId: String = ""

    //职业
    @SerializedName("career")
    var career: String? = null

    //城市
    @SerializedName("city")
    var userLocation: String? = null

    //情感状态
    @SerializedName("emotion")
    var emotion: String? = null

    //视频金币
    @SerializedName("video_gold")
    var videoGold = 0

    //是否封禁
    @SerializedName("silenced")
    var silenced: Int = 0

    //联系方式状态 0 允许索要 1 不允许索要
    @SerializedName("auxi_msg_stat")
    var auxiMsgState: Int = 0

    //身高
    @SerializedName("height")
    var height: String? = null

    //照片墙
    @SerializedName("photos")
    var photoList: MutableList<String>? = null

    /**
     * Int read from auth, 0 when the key is absent.
     */
    @SerializedName("auth")
    var auth: Int = 0

    //星座
    @SerializedName("constellation")
    var constellation: String? = null

    //用户状态 0 女-正常 1  女-审核中 2 女-审核失败  3 男-正常  4 男-审核中 5 男 -审核失败
    @SerializedName("status")
    var userStatus: Int = 0

    //近期未在线
    @SerializedName("online")
    var onlineStatus: String? = null

    //年龄
    @SerializedName("age")
    var age: String? = null

    //亲密度
    @SerializedName("level")
    var closeFriendLvl: Int = 0

    //下次等级拉取亲密度数据
    @SerializedName("next_gold")
    var nextGold: Int = 0

    //下次等级
    @SerializedName("next_level")
    var nextLevel: Int = 0

    //密聊横幅消息
    @SerializedName("alert")
    var alertMsg: String? = null
}
