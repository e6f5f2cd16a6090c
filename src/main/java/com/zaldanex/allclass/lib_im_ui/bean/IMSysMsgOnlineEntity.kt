package com.zaldanex.allclass.lib_im_ui.bean

import java.io.Serializable

/**
 * Close friend who came online: the "remind" object of the system message poll, also the
 * parameter of the online tip dialog.
 */
class IMSysMsgOnlineEntity : Serializable {
    var userId: String? = null

    //avatar URL
    var headImg: String? = null

    var userNickname: String? = null

    //signature
    var userSignature: String? = null
}
