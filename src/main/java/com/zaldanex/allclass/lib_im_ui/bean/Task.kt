/*
 * Gson-mapped task row with three strings and three integer flags; unlike the other beans here it
 * is not Serializable, and absent keys keep their defaults.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

class Task {
    @SerializedName("icon_text")
    var icon_text = ""

    @SerializedName("desp")
    var desp = ""

    @SerializedName("award")
    var award = ""

    @SerializedName("complete")
    var complete = 0

    @SerializedName("jump")
    var jump = 0

    @SerializedName("isSelect")
    var isSelect = 0
    }
