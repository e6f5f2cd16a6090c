package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Whether a user is a close friend of the asking user.
 */
class UserCloseFriendRelation : Serializable {
    @SerializedName("uid")
    var userId: String = ""

    /**
     * 1: close friend
     */
    @SerializedName("is_miyou")
    var isCloseFriend: Int = 0
}
