/*
 * Sends the text of a greeting event to the current chat partner as a text message.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import com.zaldanex.allclass.lib_common.beans.event.UIGreetTxtEvent

internal class ChatActivityGreetTxtHandler(private val activity: ChatActivity) :
    (UIGreetTxtEvent) -> Unit {

    override fun invoke(it: UIGreetTxtEvent) {
        // With no chat entity the recipient id is an empty string.
        activity.apply { imViewModel.sendTextMessage(simpleChatEntity?.userId ?: "", it.content, "1") }
    }
}
