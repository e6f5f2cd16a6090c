/*
 * Gson model of one blacklist row; uid is an Int here, and is_online is read into onlineStatus.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BlackListsEntity : Serializable {
    @SerializedName("avatar")
    var avatar = ""

    @SerializedName("uid")
    var uid = 0

    @SerializedName("is_online")
    var onlineStatus = 0

    @SerializedName("nickname")
    var nickname = ""
}
