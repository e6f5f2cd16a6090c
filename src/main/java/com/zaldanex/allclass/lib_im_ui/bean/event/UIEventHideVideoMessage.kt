package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * Masks the other user's video for time seconds.
 */
data class UIEventHideVideoMessage(val time: Int)
