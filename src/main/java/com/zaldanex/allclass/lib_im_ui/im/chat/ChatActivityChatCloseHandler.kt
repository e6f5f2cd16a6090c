/*
 * Closes the chat screen whenever an app chat-close event arrives, whatever the event holds.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import com.zaldanex.allclass.lib_common.beans.event.UIAppChatCloseEvent

internal class ChatActivityChatCloseHandler(private val activity: ChatActivity) :
    (UIAppChatCloseEvent) -> Unit {
    override fun invoke(it: UIAppChatCloseEvent) {
        activity.finish()
    }
}
