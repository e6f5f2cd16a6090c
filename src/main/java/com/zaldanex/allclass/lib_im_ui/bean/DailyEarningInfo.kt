/*
 * Holds one earnings record, with its time, nickname, total, uid and item all kept as strings. The
 * class extends JumpAble and is open for subclassing.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

open class DailyEarningInfo : JumpAble() {

    @SerializedName("add_time")
    var time : String = ""


    @SerializedName("nickname")
    var nickName : String = ""


    @SerializedName("total_price")
    var totalPrice : String = ""


    @SerializedName("uid")
    var uid : String = ""


    @SerializedName("item")
    var item : String = ""
}
