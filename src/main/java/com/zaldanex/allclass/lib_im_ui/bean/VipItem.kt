/*
 * Maps one vip purchase option from JSON: pid, Ext data, quantities, order text and amount,
 * discount message and amount, activity text and goodsTppe.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VipItem : Serializable {
    @SerializedName("pid")
    var pid: Int = 0

    @SerializedName("ext")
    var ext: Ext? = null

    @SerializedName("num")
    var num: Int = 0

    @SerializedName("order_desc")
    var orderDesc: String = ""

    /**
     * amount is an Int while discountAmount is a String, so the two are read and shown
     * differently.
     */
    @SerializedName("order_amount")
    var amount: Int = 0

    @SerializedName("msg")
    var discountMessage: String = ""

    @SerializedName("discount_amount")
    var discountAmount: String = ""

    @SerializedName("goods_num")
    var goodsNum: Int = 0

    @SerializedName("act_msg")
    var actMsg: String = ""

    @SerializedName("goods_type")
    var goodsTppe: String = ""
}
