package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * Text for the home TV wall.
 */
data class UIEventWinnerWallMessage(val text: String)
