package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * @description 房间内金币充值
 */
data class UIRoomRechargeEvent(var success: Boolean)
