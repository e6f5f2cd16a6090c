package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 视频通话 充值结果
 */
class VideoChatRechargeResult : Serializable {
    /**
     * 剩余 金币
     */
    @SerializedName("gold")
    var lastGold: Int = 0

    /**
     * 累计 分钟
     */
    @SerializedName("video_time")
    var videoTime: Int = 0
}
