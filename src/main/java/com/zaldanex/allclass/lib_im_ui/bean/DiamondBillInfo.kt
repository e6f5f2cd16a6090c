/*
 * Describes one diamond transaction row, with its type, name, amount and time kept as strings.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 描述 钻石流水实体类
 */
class DiamondBillInfo : Serializable {

    @SerializedName("month")
    var month : String = ""

    var itemType : Int = 1

    @SerializedName("goods_type")
    var type : String = ""

    @SerializedName("r_name")
    var name : String = ""

    @SerializedName("num")
    var num : String = ""

    @SerializedName("add_time")
    var time : String = ""

    constructor() {

    }

    /**
     * Sets only month, which gives a row holding just a month title; itemType keeps 1 and the
     * other strings stay empty.
     */
    constructor(titleMonth : String) : this() {
        this.month = titleMonth
    }
}
