/*
 * Finishes the chat activity when run as a no-argument action.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

internal class ChatActivityFinishAction(private val activity: ChatActivity) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
