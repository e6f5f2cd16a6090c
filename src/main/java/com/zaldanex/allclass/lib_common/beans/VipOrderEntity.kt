/*
 * VIP order data; only prodId is renamed, while cash and finished use their own names.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VipOrderEntity : Serializable{
    @SerializedName("prod_id")
    var prodId = ""
    var cash = 0
    var finished = 0
}
