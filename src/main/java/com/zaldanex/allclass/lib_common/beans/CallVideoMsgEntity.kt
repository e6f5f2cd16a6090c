/*
 * Carries the two text lines of an incoming video-call notice, which Gson parses from msgtips and
 * msgcontent; the class is Serializable.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 描述：视频来电的通知实体
 */
open class CallVideoMsgEntity : Serializable {

    @SerializedName("msgtips")
    var msgtips: String = ""   //主标题

    @SerializedName("msgcontent")
    var msgcontent: String = ""    //副标题
}
