/*
 * Passes a custom gift event to the activity, which sends the chosen gift and count.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventCustomGift

internal class ChatActivityCustomGiftHandler(private val activity: ChatActivity) :
    (UIEventCustomGift) -> Unit {

    override fun invoke(it: UIEventCustomGift) {
        // The recipient is taken from the event, not from the current chat entity.
        activity.apply { sendCustomGiftMsg(it.toUserId, it.giftCellEntity, it.numChooseGift) }
    }
}
