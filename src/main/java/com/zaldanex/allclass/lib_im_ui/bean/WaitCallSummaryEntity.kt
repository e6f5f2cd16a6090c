/*
 * Waiting-call summary from JSON: online count, video count and a flag for an invalid waiting
 * slot.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WaitCallSummaryEntity : Serializable {
    @SerializedName("online_num")
    var onlineNum: Int = 0
        private set

    @SerializedName("video_num")
    var videoNum: Int = 0
        private set

    //0 待呼 名额有效 1待呼名额无效
    @SerializedName("is_invalid")
    var isInvalid = 0

}
