package com.zaldanex.allclass.lib_im_ui.bean

import com.zaldanex.allclass.lib_common.beans.UserEntity

/**
 * User shown in the video greeting (the "anchor_info" object).
 */
class VideoGreetUserEntity : UserEntity() {
    //greeting video
    var video: String? = null
}
