/*
 * A UserEntity that also carries a video address from a message.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.zaldanex.allclass.lib_common.beans.UserEntity

class VideoGreetIntent : UserEntity() {
    //消息传过来的 视频地址
    var videoUrl: String? = null
}
