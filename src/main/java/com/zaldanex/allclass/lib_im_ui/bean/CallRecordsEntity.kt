/*
 * Gson model of one call record row; uid and aid are strings here, unlike the Int uid in
 * BlackListsEntity, and status and chatType follow the codes noted above them.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CallRecordsEntity : Serializable {
    @SerializedName("aid")
    var aid = ""

    @SerializedName("uid")
    var uid = ""

    @SerializedName("is_online")
    var onlineStatus = 0

    @SerializedName("avatar")
    var avatar = ""

    @SerializedName("nickname")
    var nickname = ""

    //0未接 1已接 2拒绝 3没有挂断都算已接听 4取消
    @SerializedName("status")
    var status = 0

    //聊天类型 1=语音 2=视频
    @SerializedName("chat_type")
    var chatType = 0

    /**
     * Both the time and the duration are kept as the raw strings from the response, with no
     * parsing here.
     */
    @SerializedName("add_time")
    var time = ""

    @SerializedName("second")
    var second = ""
}
