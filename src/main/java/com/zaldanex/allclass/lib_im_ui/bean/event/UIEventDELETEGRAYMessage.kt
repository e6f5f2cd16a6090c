package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * Removes the conversation whose id is text.
 */
data class UIEventDELETEGRAYMessage(val text: String)
