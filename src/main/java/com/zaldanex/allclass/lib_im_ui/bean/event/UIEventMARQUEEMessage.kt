package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * Marquee (danmaku) text pushed over IM.
 */
data class UIEventMARQUEEMessage(val text: String)
