/*
 * Integer filter codes for the conversation list: all (0), friends only (1), strangers only (2).
 */
package com.zaldanex.allclass.lib_im_ui.im.conversation

object CoversationUserType {

    /**
     * 全部显示
     */
    const val conversationShowAll = 0

    /**
     * 显示朋友会话列表
     */
    const val conversationFriendOnly = 1

    /**
     * 显示陌生人会话列表
     */
    const val conversationStrangerOnly = 2
}
