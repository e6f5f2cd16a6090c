/*
 * Maps one video page list entry from JSON through Gson: user id, nickname, avatar, photo and
 * video addresses, like count and like state, vip and online flags.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoPageListEntity : Serializable {
    @SerializedName("aid")
    var uid = 0

    @SerializedName("nickname")
    var userNickname: String = ""

    @SerializedName("avatar")
    var avatar: String = ""

    @SerializedName("photo_url")
    var photoUrl: String = ""

    @SerializedName("url")
    var videoUrl: String = ""

    @SerializedName("like_num")
    var likeNum = 0

    /**
     * isLike is an Int flag, not a Boolean, and keeps 0 when the key is missing.
     */
    @SerializedName("is_like")
    var isLike = 0

    @SerializedName("id")
    var id = 0

    /**
     * 用户是否是vip
     */
    @SerializedName("is_vip")
    var isVip = 0

    /**
     * 是否在线  0否 1是
     */
    @SerializedName("is_online")
    var isOnline = 0

}
