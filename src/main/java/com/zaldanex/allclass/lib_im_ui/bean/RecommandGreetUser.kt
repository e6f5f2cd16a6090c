package com.zaldanex.allclass.lib_im_ui.bean

import java.io.Serializable

/**
 * User offered in the recommended video greeting dialog.
 */
class RecommandGreetUser : Serializable {
    var userId: String = ""

    var nickName: String? = null

    //avatar URL
    var headImg: String? = null

    //greeting text
    var content: String? = null

    //greeting video; the avatar shows when empty
    var video: String? = null

    var userAge: Int = 0
}
