/*
 * Describes one gift entry read by Gson, each property bound to the server key named in its
 * annotation.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Keys absent from the JSON keep these initial values: 0 for the numbers and empty strings for the
 * text.
 */
class GiftCellEntity : Serializable {
    //礼物ID
    @SerializedName("gid")
    var giftID: Long = 0

    //礼物图片
    @SerializedName("g_picture")
    var giftPicture: String = ""

    //礼物类型 0 非幸运礼物 1 幸运礼物
    @SerializedName("type")
    var giftLuckType: Int = 0

    //礼物价格
    @SerializedName("g_price")
    var giftPrice: Int = 0

    //权重
    @SerializedName("order_weight")
    var giftWeight: Int = 0

    //礼物视频
    @SerializedName("g_video")
    var giftVideo: String = ""

    //礼物名称
    @SerializedName("g_name")
    var giftName: String = ""
}
