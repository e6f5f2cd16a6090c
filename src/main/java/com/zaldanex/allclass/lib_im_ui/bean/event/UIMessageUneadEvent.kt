package com.zaldanex.allclass.lib_im_ui.bean.event

data class UIMessageUneadEvent(var num: Int)
