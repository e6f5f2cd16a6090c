/*
 * Starts a video call with the current chat partner when a video-call event arrives, giving the
 * call module a user entity built from the chat entity.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.beans.event.UIVideoCallEvent
import com.zaldanex.allclass.lib_im_ui.IMCoreModule

internal class ChatActivityVideoCallHandler(
    private val activity: ChatActivity
) : (UIVideoCallEvent) -> Unit {

    override fun invoke(it: UIVideoCallEvent) {
        // Without a chat entity nothing happens. Only the head image falls back to an empty
        // string, and the id and title are copied as they are.
        activity.simpleChatEntity?.let { chat ->
            IMCoreModule.instance.videoCall(
                UserEntity().apply {
                    userId = chat.userId
                    nickName = chat.title
                    headImg = chat.headImg ?: ""
                }
            )
        }
    }
}
