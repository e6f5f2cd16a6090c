/*
 * Carries the target user's id, name and avatar as strings, each defaulting to empty.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import java.io.Serializable

/**
 * 描述 视频结束时，与介绍人继续通话的实体
 */
class ContinueUserEntity : Serializable {

    var targetUserId : String = ""

    var targetUserName : String = ""

    var targetUserAvatar : String = ""
}
