/*
 * Gson-mapped, Serializable holder for a new-user gift: its claim status, the notice text, and the
 * coin and video-coupon counts granted.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class NewPeopleGiftEntity : Serializable {

    @SerializedName("status")
    var status: Int = 0//状态 0，1，2（0-未领取，1-已领取未分享，2-已分享）

    @SerializedName("notice")
    var notice: String = ""//可领取公告

    @SerializedName("coin_num")
    var goldCoinNum: Int = 0//金币数量

    @SerializedName("coupon_num")
    var videoTicketNum: Int = 0//视频券数量

}
