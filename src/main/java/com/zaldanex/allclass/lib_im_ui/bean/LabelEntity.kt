/*
 * Pairs a tag name with its numeric id, read by Gson from tag_name and tid.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LabelEntity : Serializable {
    @SerializedName("tag_name")
    var labelName = ""

    @SerializedName("tid")
    var labelId = 0
}
