/*
 * One entry of the list in TodayLuckEntity, filled by Gson from user profile keys; strings default
 * to empty and integers to zero when a key is absent.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TodayLuckItem : Serializable {

    @SerializedName("uid")
    var userId: String = ""

    @SerializedName("photo")
    var photo: String = ""

    @SerializedName("nickname")
    var nickName: String = ""

    /**
     * This is a String, while realman and auth are Int.
     */
    @SerializedName("online")
    var onlineStatus: String = ""

    @SerializedName("age")
    var age: Int = 0
    
    @SerializedName("city")
    var city: String = ""
    
    @SerializedName("signature")
    var signature: String = ""

    @SerializedName("realman")
    var realman: Int = 0

    @SerializedName("auth")
    var auth: Int = 0

    @SerializedName("voice")
    var voice = ""

    @SerializedName("voice_time")
    var voice_time = ""
}
