/*
 * Holds a red-envelope payload that Gson fills from the JSON keys in the annotations; a key
 * missing from the JSON leaves its field at the zero, 0.0f or empty default.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RedEnvelopEntity : Serializable {

    @SerializedName("check")
    var envelopCheck: Int = 0
    @SerializedName("num")
    var envelopNum: Int = 0
    @SerializedName("time")
    var envelopTime: Int = 0
    @SerializedName("type")
    var envelopType: Int = 0
    @SerializedName("ltime")
    var giftEndTime: Int = 0
    @SerializedName("percent")
    var giftPercent: Float = 0.0f
    @SerializedName("icon")
    var giftIcon: String = ""
    @SerializedName("sum")
    var giftAward: String = ""

}
