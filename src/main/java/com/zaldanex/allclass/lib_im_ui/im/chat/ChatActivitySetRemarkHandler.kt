/*
 * Changes the chat title bar to the new nickname after a remark is set for the user this chat is
 * open with.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import android.widget.TextView
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.event.UISetRemarkEvent

internal class ChatActivitySetRemarkHandler(private val activity: ChatActivity) :
    (UISetRemarkEvent) -> Unit {

    override fun invoke(event: UISetRemarkEvent) {
        // Events with no user, an empty user id or another user's id leave the title as it is.
        event.user
            ?.takeIf { it.userId.isNullOrEmpty().not() && it.userId == activity.simpleChatEntity?.userId }
            ?.apply { activity.findViewById<TextView>(R.id.titleBarTitle).text = nickName }
    }
}
