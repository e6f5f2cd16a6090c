/*
 * Holds one recommended user's avatar and sign as strings, both left empty when the JSON omits
 * them.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HeartbeatInitBean : Serializable {
    //推荐的用户头像
    @SerializedName("avatar")
    var userAvatar = ""

    //推荐的用户个性语
    @SerializedName("sign")
    var userSign: String = ""
}
