/*
 * Starts the activity's add-friend flow when run as a no-argument action.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

internal class ChatActivitySptListAddFriend(private val activity: ChatActivity) : () -> Unit {

    override fun invoke() {
        activity.addFriend()
    }
}
