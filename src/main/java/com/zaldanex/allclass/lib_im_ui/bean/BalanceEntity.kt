/*
 * Gson model of the wallet balance; the key coin maps to goldCoin, while the key gold maps to
 * diamond.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BalanceEntity : Serializable {
    @SerializedName("coin")
    var goldCoin = 0

    @SerializedName("gold")
    var diamond = 0

    @SerializedName("vip")
    var vip = 0 //1=vip,0=普通用户

    @SerializedName("end_time")
    var time = ""
}
