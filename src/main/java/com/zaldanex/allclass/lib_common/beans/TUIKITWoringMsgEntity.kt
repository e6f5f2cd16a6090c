/*
 * Open, Serializable record that Gson maps from the blacktype, msgtime and msgcontent keys.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class TUIKITWoringMsgEntity : Serializable {
    @SerializedName("blacktype")
    var blackType = 0

    @SerializedName("msgtime")
    var msgtime = 0

    @SerializedName("msgcontent")
    var msgcontent: String = ""
}
