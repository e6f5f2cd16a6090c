/*
 * Sends the greeting image URL from the event to the current chat partner as a custom image
 * message.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import com.zaldanex.allclass.lib_common.beans.event.UIGreetPhotoEvent

internal class ChatActivityGreetPhotoHandler(private val activity: ChatActivity) :
    (UIGreetPhotoEvent) -> Unit {

    override fun invoke(it: UIGreetPhotoEvent) {
        // With no chat entity the recipient id is an empty string.
        activity.apply { sendCustomImgMsg(simpleChatEntity?.userId ?: "", it.imgUrl) }
    }
}
