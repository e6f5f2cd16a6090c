/*
 * Gson-mapped response with a count, an error code that stays -1 when the key is absent, a message
 * and a nullable TodayLuckItem list.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TodayLuckEntity : Serializable {
    
    @SerializedName("num")
    var num: Int = 0
    @SerializedName("errno")
    var errno: Int = -1
    @SerializedName("errmsg")
    var errmsg: String = ""

    @SerializedName("list")
    var luckList: List<TodayLuckItem>? = null
    
}
