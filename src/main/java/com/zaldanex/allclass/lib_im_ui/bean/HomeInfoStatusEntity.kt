/*
 * Holds upload-related flags, a count and a text read by Gson; showStatus starts at 1, so a
 * missing check key reads as 1, not 0.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HomeInfoStatusEntity : Serializable {
    //是否上传照片
    @SerializedName("check")
    var showStatus: Int = 1

    //上传照片有机会获得的张数
    @SerializedName("coupon_num")
    var couponNum: Int = 0

    //是否开启学历证书上传通道
    @SerializedName("honor_btn")
    var honorBtn: Int = 0

    @SerializedName("desc")
    var desc: String = ""
}
