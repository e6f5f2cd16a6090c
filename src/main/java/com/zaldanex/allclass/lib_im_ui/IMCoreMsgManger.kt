/*
 * Forwards a chat entity to the shared RxBus as an alert event, but only when its user id, content
 * and head image are all non-empty.
 */
package com.zaldanex.allclass.lib_im_ui

import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventAlertChatMsg

class IMCoreMsgManger {

    fun offerNotifyMsg(data: SimpleChatEntity) {
        if (data.userId.isNullOrEmpty() || data.content.isNullOrEmpty() || data.headImg.isNullOrEmpty()) {
            return
        }
        SimpleRxBus.post(UIEventAlertChatMsg(data))
    }

    fun clean() {
    }
}
