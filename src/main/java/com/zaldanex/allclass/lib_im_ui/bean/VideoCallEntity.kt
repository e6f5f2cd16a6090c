package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

/**
 * 视频通话 接口返回的基础扣费结果
 */
class VideoCallEntity : VideoCallBaseEntity() {

    /**
     * 通话结束
     */
    @SerializedName("call_end")
    var callEnd: Int = -1

    /**
     * 占线
     */
    @SerializedName("line_busy")
    var lineBusy = "-1"
}
