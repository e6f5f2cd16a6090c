/*
 * Holds one accost record that Gson reads from the keys named in SerializedName; it is
 * Serializable so it can travel in Intents and Bundles.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AccostEntity : Serializable {
    @SerializedName("id")
    var accostId: Int = 0
    @SerializedName("type")
    var type: Int = 0 //status:1=等待中，type：1=语音，2=视频，3=悄悄话
    @SerializedName("aid")
    var aid: String = ""
    @SerializedName("content")
    var content: String = ""
    @SerializedName("add_time")
    var time: String = ""
    @SerializedName("second")
    var second: String = ""
    /**
     * Its codes are described in the note on type above.
     */
    @SerializedName("status")
    var status: Int = 0
}
