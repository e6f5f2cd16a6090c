package com.zaldanex.allclass.lib_im_ui.bean

import com.zaldanex.allclass.lib_im_ui.im.avcall.login.UserModel
import java.io.Serializable

/**
 * 视频通话 全局数据
 */
class VideoCallTotalInfo : Serializable {
    /**
     * 通话 时长结果
     */
    var videoCallEntity: VideoCallEntity? = null
    /**
     * 我的 呼叫code账单行 上抛给其他页面
     */
    var myOrderInfo: OrderEntity? = null
    /**
     * 对方 用户信息
     */
    var targetUser: UserModel? = null
    /**
     * 是否通过sdk 给对方主动发自动打招呼信息
     */
    var isAutoChat = false
    /**
     * 邀请 code
     */
    var inviteID: String? = null
    /**
     * 邀请人 id
     */
    var inviter: String? = null
    /**
     * 自己是否开启摄像头
     */
    var isCameraOpen: Boolean = true

    /**
     * 是否是 被叫方
     */
    var isCalledParty = false

    /**
     * 视频通话 等待超时 时间
     */
    var vTimeout: Int = 10
}
