/*
 * Describes one entry in the recommendation list: nickname, uid, avatar and an integer status,
 * each defaulting to empty or 0.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LuckRecommendMaleList : Serializable {
    @SerializedName("nickname")
    var nickname = ""

    @SerializedName("status")
    var status = 0

    @SerializedName("uid")
    var userId = ""

    @SerializedName("avatar")
    var avatar = ""
}
