/*
 * Serializable pair of a type code and content string; position has no @SerializedName, so Gson
 * reads it under its own name.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CommonIntentEntity : Serializable {

    @SerializedName("type")
    var type : Int = 0

    var position = 0

    @SerializedName("content")
    var content : String = ""
}
