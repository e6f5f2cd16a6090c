package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 发起视频通话前的数据，弹窗
 */
class PreVideoCallEntity : Serializable {

    /**
     * 视频价格
     */
    @SerializedName("videoprice")
    var videoPrice: String? = null

    /**
     * 撮合秒数
     */
    @SerializedName("coupon_second")
    var couponTime: Int = 0

    /**
     * 提示
     */
    @SerializedName("tips")
    var tips: String? = null
}
