package com.zaldanex.allclass.lib_im_ui.im.avcall.login

import java.io.Serializable

/**
 * The other party of a video call: IM user id, name and avatar url.
 */
class UserModel : Serializable {
    var userId: String? = null
    var userName: String? = null
    var userAvatar: String? = null
}
