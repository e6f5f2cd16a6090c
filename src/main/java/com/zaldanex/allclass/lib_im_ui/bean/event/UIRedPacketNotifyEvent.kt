package com.zaldanex.allclass.lib_im_ui.bean.event

import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity

data class UIRedPacketNotifyEvent(val entity: RedEnvelopEntity)
