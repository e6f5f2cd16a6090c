package com.zaldanex.allclass.lib_im_ui.bean.event

//禁止发言
data class UIEventBannedToPost(
    val status: Int
)
