package com.zaldanex.allclass.lib_im_ui.bean

import java.io.Serializable

/**
 * One system notice.
 */
class SysNoticeBean : Serializable {
    /**
     * Blank or "0" hides the avatar and the chat button.
     */
    var userId: String? = null

    var nickName: String? = null

    //avatar URL
    var url: String? = null

    var content: String? = null

    var sendTime: String? = null

    /**
     * 1: show the name
     */
    var split: Int = 0
}
