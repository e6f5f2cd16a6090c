package com.zaldanex.allclass.lib_im_ui.bean.event

/**
 * @description 需要编辑用户信息，例如修改备注
 */

data class UIEditUserContentEvent(val type: Int, val content: String)
