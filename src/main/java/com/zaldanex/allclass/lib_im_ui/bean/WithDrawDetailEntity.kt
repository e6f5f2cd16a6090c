/*
 * Withdrawal detail parsed from JSON as a JumpAble: status, cash type, amount, cash gold and add
 * time.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

/**
 *  提现详情
 */
open class WithDrawDetailEntity : JumpAble() {
    /**
     * status defaults to 1 when the key is missing, while withdrawType defaults to 0.
     */
    @SerializedName("status")
    var status: Int = 1

    @SerializedName("cash_type")
    var withdrawType: Int = 0

    @SerializedName("amount")
    var money: String = ""

    @SerializedName("cash_gold")
    var withdrawIngot: String = ""

    @SerializedName("add_time")
    var time: String = ""
}
