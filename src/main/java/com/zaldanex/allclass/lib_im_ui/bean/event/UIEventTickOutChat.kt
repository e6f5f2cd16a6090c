package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * @description 被踢出聊天
 */
class UIEventTickOutChat(
    val msg: String = ""
)
