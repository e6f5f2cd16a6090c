package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * @description 房间内发起视频lock 和 unlock
 * true:lock
 * false:unlock
 */
class UIRoomStartVideoCallEvent(var success: Boolean)
