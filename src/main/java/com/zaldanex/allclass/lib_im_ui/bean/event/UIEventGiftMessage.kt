package com.zaldanex.allclass.lib_im_ui.bean.event

data class UIEventGiftMessage(var giftId: Int, var senderUserId: String)
