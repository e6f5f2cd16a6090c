/*
 * Open, serializable holder for message-bubble text, read by Gson from the "msgtv" key.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class MSGTipEntity : Serializable {
    /**
     * 消息气泡文案
     */
    @SerializedName("msgtv")
    var msgtv = ""
}
