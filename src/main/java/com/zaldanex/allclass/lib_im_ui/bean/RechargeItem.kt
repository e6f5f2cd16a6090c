package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RechargeItem : Serializable {
    @SerializedName("pid")
    var pid: Int = 0//充值项的pid

    /**
     * Amounts, coin and gold arrive as display strings and must be parsed before any arithmetic.
     * An empty string means the key was absent.
     */
    @SerializedName("order_amount")
    var amount: String = ""//金额String

    @SerializedName("discount_amount")
    var discountAmount: String = ""//降价金额String


    @SerializedName("coin")
    var coin: String = ""//金币显示的文字

    /**
     * 构造方法 如： 3钻石=6金币
     */
    @SerializedName("gold_msg")
    var diamondNum: String = ""//爱心显示的文字，构造方法 如： 3钻石=6金币

    /**
     * gold comes from key "gold", while key "gold_msg" feeds diamondNum.
     */
    @SerializedName("gold")
    var gold: String = ""//赠送的金币数据

    @SerializedName("msg")
    var discountMessage: String = ""//优惠信息  如：降价x元

}
