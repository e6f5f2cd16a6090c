/*
 * Gson-mapped notice with three integer fields read from the keys num, type and next, each staying
 * zero when the key is absent.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RedEnvelopNotityEntity : Serializable {

    @SerializedName("num")
    var envelopNum: Int = 0

    @SerializedName("type")
    var envelopType: Int = 0

    @SerializedName("next")
    var envelopnext: Int = 0
}
