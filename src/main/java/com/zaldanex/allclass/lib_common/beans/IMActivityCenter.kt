/*
 * Serializable activity-centre entry whose id and title Gson reads from the "pid" and "p_title"
 * keys.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 活动中心
 */
class IMActivityCenter : Serializable {
    @SerializedName("pid")
    var activityPid: String? = ""

    @SerializedName("p_title")
    var activityTitle: String? = ""
}
