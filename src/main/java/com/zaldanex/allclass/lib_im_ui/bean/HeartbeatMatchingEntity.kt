/*
 * Describes one match between two users: the ID, nickname and avatar of each side, with the from_
 * keys mapping to the from properties and the to_ keys to the to properties.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HeartbeatMatchingEntity : Serializable {
    //本人ID
    @SerializedName("from_uid")
    var fromUid = 0

    //对方ID
    @SerializedName("to_uid")
    var toUid = 0

    //本人昵称
    @SerializedName("from_user_nickname")
    var fromUserNickname = ""

    //本人头像
    @SerializedName("from_user_avatar")
    var fromUserAvatar = ""

    //对方昵称
    @SerializedName("to_user_nickname")
    var toUserNickname = ""

    //对方头像
    @SerializedName("to_user_avatar")
    var toUserAvatar = ""

}
