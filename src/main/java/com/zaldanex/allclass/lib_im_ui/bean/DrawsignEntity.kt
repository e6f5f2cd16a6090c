/*
 * Holds a single url string, read from the "url" key.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DrawsignEntity : Serializable {

    @SerializedName("url")
    var url : String = ""
}
