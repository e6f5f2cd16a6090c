/*
 * Defines the numeric custom-message type codes used by CustomIMMessageEntity and maps some of
 * them to older string codes. The numbers are not declared in order, and only six codes have a
 * string form.
 */
package com.zaldanex.allclass.lib_im_ui.bean

/**
 * 描述 自定义消息类型类
 */
object CustomMsgValue {

    /**
     * 未知类型（自定义消息类型有错）
     */
    const val msg_type_unknown = 0

    /**
     * 礼物消息类型
     */
    const val msg_type_gift = 1

    const val msg_type_tip = 2

    /**
     * 图片类型
     */
    const val msg_type_pic = 3

    /**
     * 语音类型
     */
    const val msg_type_audio = 5

    /**
     * 视频文件类型
     */
    const val msg_type_video = 4

    /**
     * 警告类型：（警告弹窗）
     */
    const val msg_type_alert = 9

    /**
     * 音视频聊天
     */
    const val msg_type_audiovideo = 7

    /**
     * 礼物警告弹窗
     */
    const val msg_type_alert_gift = 12

    /**
     * 系统通知类型
     */
    const val msg_type_sysnotice = 6

    /**
     * 礼物破冰消息
     */
    const val msg_type_gift_greet = 8

    const val msg_custom_default = 10

    /**
     * 视频等待页面
     */
    const val msg_type_avchat = 11

    /**
     * The map is used in both directions: the msgType setter looks up by code, and its getter
     * scans the values for a matching string, so each string must stay unique.
     */
    val msgTypeMap = hashMapOf<Int,String>().apply {
        put(msg_type_gift, "type03")
        put(msg_type_audiovideo, "type04")
        put(msg_type_pic, "type05")
        put(msg_type_audio, "type06")
        put(msg_type_video, "type07")
        // 警告弹窗
        put(9, "type12")
    }
}
