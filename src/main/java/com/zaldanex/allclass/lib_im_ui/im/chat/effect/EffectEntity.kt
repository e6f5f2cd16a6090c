/*
 * Holds one queued gift effect: its downloadable resource, its repeat count, and the sending and
 * receiving users.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.effect

import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.download.DownTaskEntity

class EffectEntity {
    var resInfo: DownTaskEntity? = null
    var playTimes = 0

    var fromUser: UserEntity? = null
    var toUser: UserEntity? = null
}
