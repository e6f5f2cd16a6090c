/*
 * Pairs a list of HeartbeatInitBean entries with three integer counts read by Gson; each count
 * stays 0 when its key is missing, and the list stays null.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class HeartbeatInitEntity : Serializable {
    //展示的参与用户列表
    @SerializedName("recommended")
    var recommendUserList: MutableList<HeartbeatInitBean>? = null

    //观看在线用户数量
    @SerializedName("online_num")
    var userOnlineNum: Int = 0

    //视频票数量
    @SerializedName("coupon_num")
    var videoTicketNum = 0

    //速配消耗金币数量
    @SerializedName("consum")
    var consume = 0
}
