package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 描述 视频价格相关实体类
 */
class CallVideoPriceEntity : Serializable {

    /**
     * 收费价格
     */
    @SerializedName("chatprice")
    var chatPrice : Int = 0

    /**
     * 视频类型
     */
    @SerializedName("video")
    var video : String = ""

    /**
     * 免费时长（秒）
     */
    @SerializedName("coupon_second")
    var couponSecond : Int = 0
}
