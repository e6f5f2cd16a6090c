/*
 * One user record parsed from JSON: aid, avatar, nickname, add time as a string, an accost value
 * and online status, 1 meaning online.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WhoSeeEntity : Serializable {
    @SerializedName("aid")
    var aid: String = ""

    @SerializedName("avatar")
    var avatar: String = ""

    @SerializedName("nickname")
    var nickname: String = ""

    @SerializedName("add_time")
    var time: String = ""

    @SerializedName("accost")
    var accost = 0

    @SerializedName("is_online")
    var onlineStatus = 0 //是否在线 1在线
}
