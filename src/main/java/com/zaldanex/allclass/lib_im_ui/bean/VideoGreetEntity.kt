package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 视频 打招呼 进入界面 传入的实体
 */
class VideoGreetEntity : Serializable {

    /**
     * 打招呼 类型
     */
    @SerializedName(value = "greet_type")
    var greetType: Int = 0

    /**
     * 倒计时
     */
    @SerializedName(value = "greet_time")
    var greetTime: Long = 1

    /**
     * 用户 id
     */
    @SerializedName(value = "aid")
    var targetUserId = 0

    /**
     * 用户信息
     */
    @SerializedName(value = "anchor_info")
    var anchorInfo: VideoGreetUserEntity? = null

    /**
     * 打招呼 次数
     */
    @SerializedName(value = "greet_num")
    var greetNum = 0

}
