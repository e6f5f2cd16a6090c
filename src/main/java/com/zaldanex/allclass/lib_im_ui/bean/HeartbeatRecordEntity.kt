/*
 * Wraps the log array as HeartbeatRecordLog entries; matchingList is null when log is absent.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HeartbeatRecordEntity : Serializable {
    @SerializedName("log")
    var matchingList: MutableList<HeartbeatRecordLog>? = null
}
