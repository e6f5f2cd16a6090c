/*
 * Describes one day of sign-in. needSign, signDay and isSign are integers that default to 0. prize
 * is an optional PrizeEntity. signDate is kept as a string.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class DaySignList : Serializable {

    /**
     * 是否可以领取
     */
    @SerializedName("need_sign")
    var needSign : Int = 0

    /**
     * 签到日期
     */
    @SerializedName("sign_day")
    var signDay : Int = 0

    /**
     * 是否已经签过
     */
    @SerializedName("is_sign")
    var isSign : Int = 0

    /**
     * 签到奖励信息
     */
    @SerializedName("prize")
    var prize : PrizeEntity?= null

    /**
     * 签到时间
     */
    @SerializedName("sign_date")
    var signDate: String = ""
}
