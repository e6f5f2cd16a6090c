/*
 * Extends UserEntity with the profile and settings fields of the signed-in user, which Gson fills
 * from the JSON keys named in each @SerializedName. Gson also reads the superclass fields, so no
 * key here may repeat a serialized name declared in UserEntity; Gson rejects a hierarchy that
 * declares one JSON name twice.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

class AuthUserEntity : UserEntity() {

    @SerializedName("uuid")
    var uUID = ""

    /**
     * The ts value is kept as a String, not a number, so callers that need arithmetic must parse
     * it first.
     */
    @SerializedName("ts")
    var timeStamp = ""

    @SerializedName("token")
    var access_token = ""

    @SerializedName("user_sig")
    var userSign = ""

    @SerializedName("birthday")
    var birthday = ""

    @SerializedName("prov")
    var province = ""

    @SerializedName("city")
    var city = ""

    @SerializedName("area")
    var area = ""

    @SerializedName("task_link")
    var dayWelfareLink = ""          //日常福利链接

    /**
     * Gson keeps initializers for absent keys, so this flag and homeShowBanner default to 1 while
     * the other integer flags default to 0.
     */
    @SerializedName("isTrue")
    var payingUser = 1              //是否为付费用户

    @SerializedName("invite_link")
    var inviteUrl = ""              //推广链接

    @SerializedName("user_jwt")
    var userJWT: String = ""

    @SerializedName("is_show_banner")
    var homeShowBanner = 1          //首页是否显示顶部广告栏

    @SerializedName("ui")
    var homeListStyle = 0           //首页列表样式

    @SerializedName("career")
    var career = ""                 //职业

    @SerializedName("constellation")
    var constellation = ""          //星座

    @SerializedName("emotion")
    var emotion = ""                //情感状况

    @SerializedName("special_id")
    var specialId: String = ""      //当前用户的特殊场次ID

    @SerializedName("special_url")
    var specialUrl: String = ""     //当前用户的场次链接

    @SerializedName("is_clear_stranger")
    var is_clear_stranger = 0         //是否操作过清除陌生人消息

    /**
     * A Long, unlike the other numeric fields, so it can hold values beyond the Int range; it
     * stays 0 when the key is absent.
     */
    @SerializedName("clear_stranger_time")
    var clear_stranger_time: Long = 0       //上次清除陌生人消息的时间

    @SerializedName("height")
    var height = 0                  //身高

    @SerializedName("bg_color")
    var bg_color = 0                //背景色

    @SerializedName("is_trace")
    var isTrace = 0                 //是否需要追溯上报

    @SerializedName("is_show_videochat_btn")
    var isShowVideochatBtn = 0      //是否显示视频聊天按钮

    /**
     * Null rather than empty when tag_name is absent, so callers must null-check before iterating.
     */
    @SerializedName("tag_name")
    var labelList: MutableList<String>? = null    //标签列表

    @SerializedName("is_avatar")
    var isNeedUploadHeadimg = 0       //是否需要上传头像

    @SerializedName("realname_status")
    var realnameStatus = 0          //实名认证状态

    /**
     * Also null when the response carries no realnameAuth object.
     */
    @SerializedName("realnameAuth")
    var realNameAuth: RealnameAuth? = null       //实名信息

    @SerializedName("invite_switch")
    var inviteSwitch = 0            //邀请开关

    @SerializedName("is_protect")
    var needYouthSwitchDialog = 0   //是否需要弹出青少年模式对话框

    @SerializedName("protect_status")
    var youthSwitchStatus = 0       //青少年模式状态

    @SerializedName("tv")
    var isOpenTVWall = 0            //是否展示电视墙

    @SerializedName("means_status")
    var userInfoComplete = 0     //个人信息完善状态

    @SerializedName("prevent_btn")
    var preventBtn = 0              //防沉迷按钮

}
