/*
 * Sends an accost message to the current chat partner when an accost-send event arrives, using the
 * text of the activity's accost message list.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import com.zaldanex.allclass.lib_common.beans.event.UIAccostSendEvent

internal class ChatActivityAccostHandler(private val activity: ChatActivity) :
    (UIAccostSendEvent) -> Unit {

    override fun invoke(it: UIAccostSendEvent) {
        // Bracket characters become spaces and the ends are trimmed, so a string form like "[hi,
        // hello]" becomes "hi, hello"; brackets inside the messages are replaced too.
        val msgContent = activity.accostMessageList.toString()
            .replace('[', ' ')
            .replace(']', ' ')
            .trim()
        // With no chat entity the recipient id is an empty string, and with no view model nothing
        // is sent.
        activity.imViewModel?.sendAccostMessage(activity.simpleChatEntity?.userId ?: "", msgContent)
    }
}
