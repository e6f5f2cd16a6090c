/*
 * Describes one video parsed from JSON through Gson as a JumpAble, with its code, address, aid,
 * review status and vip flag, each defaulting to empty or 0.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.JumpAble

/**
 * 视频实体类
 */
open class VideoEntity : JumpAble() {
    /**
     * 视频code
     */
    @SerializedName("videoId")
    var videoId: String = ""
    @SerializedName("videoUrl")
    var videoUrl: String = ""

    @SerializedName("aid")
    var aid: String = ""

    /**
     * 审核状态 0待审与驳回，1审核通过，3管理员未审核，-1审核失败，2机器审核通过，4管理员再次待审
     */
    @SerializedName("status")
    var checkStatus: Int = 0

    /**
     * 是否是vip(0：否、1：是)
     */
    @SerializedName("is_vip")
    var isVip: Int = 0

    /**
     * bSelect starts false and is read from the key of the same name, unlike the other keys here.
     */
    @SerializedName("bSelect")
    var bSelect: Boolean = false
}
