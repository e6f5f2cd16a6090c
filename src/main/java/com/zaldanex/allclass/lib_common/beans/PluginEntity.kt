/*
 * Gson-mapped, Serializable plugin description: view id, url, a position, and the message types
 * allowed to load html.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PluginEntity : Serializable {
    @SerializedName("view_id")
    var viewId: String = ""
    var url: String = ""
    var position: PluginPosition? = null
    /**
     * 允许加载html的消息类型
     */
    @SerializedName("msg_type")
    var msgType: List<String>? = null
}
