package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

/**
 * End-of-call signalling payload.
 */
class VideoCallEndEntity : VideoCallBaseEntity() {
    /**
     * call duration
     */
    @SerializedName("call_end")
    var callEnd: Long = 0
}
