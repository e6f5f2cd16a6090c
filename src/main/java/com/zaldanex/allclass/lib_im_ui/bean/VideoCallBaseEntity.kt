package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Base payload of the video call signalling.
 */
open class VideoCallBaseEntity : Serializable {
    var version: Int = 0

    /**
     * Call type. 0 with a businessID other than "av_call" is not a video call.
     */
    @SerializedName("call_type")
    var callType: Int = 0

    var businessID: String? = null

    @SerializedName("room_id")
    var roomID: Int = 0
}
