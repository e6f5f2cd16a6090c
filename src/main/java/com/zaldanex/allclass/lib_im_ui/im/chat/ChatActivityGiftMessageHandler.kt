/*
 * Asks the view model for a gift effect URL when a gift message arrives, but only for gifts from
 * the user this chat is open with.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventGiftMessage

internal class ChatActivityGiftMessageHandler(private val activity: ChatActivity) :
    (UIEventGiftMessage) -> Unit {

    override fun invoke(event: UIEventGiftMessage) {
        event.apply {
            // A null or empty sender, or a sender other than the chat partner, is ignored. The
            // request sends the current user id, the partner id and the gift id as text.
            if (senderUserId.isNullOrEmpty().not() && senderUserId == activity.simpleChatEntity?.userId) {
                activity.imViewModel?.run {
                    getGiftEffectUrlById(
                        UserController.getUserId(),
                        activity.simpleChatEntity?.userId ?: "",
                        giftId.toString()
                    )
                }
            }
        }
    }
}
