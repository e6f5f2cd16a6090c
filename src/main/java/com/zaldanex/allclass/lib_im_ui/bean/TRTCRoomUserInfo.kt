/*
 * Gson maps the info key to a nullable InfoUser and the tips key to a string that defaults to
 * empty.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TRTCRoomUserInfo : Serializable {
    @SerializedName("info")
    var infoUser: InfoUser? = null

    @SerializedName("tips")
    var tips: String = ""
}
