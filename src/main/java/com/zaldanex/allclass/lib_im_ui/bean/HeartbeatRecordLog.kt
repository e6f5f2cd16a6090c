/*
 * Holds one log row: the other user's ID, avatar, nickname, online flag and matching time, with
 * the ID and the time kept as strings rather than numbers.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HeartbeatRecordLog : Serializable {
    //用户ID
    @SerializedName("to_uid")
    var userId: String = ""

    //用户头像
    @SerializedName("avatar")
    var userAvatar: String = ""

    //昵称
    @SerializedName("nickname")
    var userNickname: String = ""

    //是否在线 0：下线 1 :上线
    @SerializedName("is_online")
    var isOnline = 0

    //匹配时间戳
    @SerializedName("matching_time")
    var matchingTime: String = ""

}
