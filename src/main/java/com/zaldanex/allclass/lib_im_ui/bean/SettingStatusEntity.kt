/*
 * Gson-mapped set of six integer switch values whose Kotlin names differ from their JSON keys, so
 * the annotations decide the mapping; absent keys read as zero.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SettingStatusEntity : Serializable {

    @SerializedName("msg_prevent_btn")
    var msgPreventBtn: Int = 0
    @SerializedName("msg_prevent_status")
    var msgPreventStatus: Int = 0
    /**
     * Filled from prevent_status, not from msg_prevent_status.
     */
    @SerializedName("prevent_status")
    var strangerBtn: Int = 0
    @SerializedName("hide_level")
    var levelBtn: Int = 0
    @SerializedName("mystery")
    var mysteryBtn: Int = 0
    @SerializedName("position_switch")
    var locationBtn: Int = 0
}
