package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * @description 房间内底部视频请求后，是否有视频或者对方挂断视频，用于设置比较频繁
 * true:available
 * false:unavailable
 */
data class UIRoomVideoAvailableEvent(var available: Boolean)
