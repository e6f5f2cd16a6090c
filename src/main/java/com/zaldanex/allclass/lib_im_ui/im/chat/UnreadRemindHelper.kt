package com.zaldanex.allclass.lib_im_ui.im.chat

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * While a chat is open, tells whether other conversations hold unread messages (the chat page's
 * unread hint): their count is the total unread less the open chat's.
 */
class UnreadRemindHelper {

    private var chatUserId: String = ""
    private var unreadRemindCallBack: ((unRead: Boolean) -> Unit)? = null
    private var watching = false

    private val conversationListener = object : V2TIMConversationListener() {
        override fun onNewConversation(conversationList: MutableList<V2TIMConversation>?) {
            checkUnread()
        }

        override fun onConversationChanged(conversationList: MutableList<V2TIMConversation>?) {
            checkUnread()
        }
    }

    fun setUnreadRemindCallBack(callBack: (unRead: Boolean) -> Unit) {
        unreadRemindCallBack = callBack
    }

    /**
     * Starts watching for the chat with userId; called again when the page switches chats.
     */
    fun startWatch(userId: String) {
        chatUserId = userId
        if (!watching) {
            watching = true
            V2TIMManager.getConversationManager().addConversationListener(conversationListener)
        }
        checkUnread()
    }

    fun stopWatch() {
        if (watching) {
            watching = false
            V2TIMManager.getConversationManager().removeConversationListener(conversationListener)
        }
        unreadRemindCallBack = null
    }

    private fun checkUnread() {
        val userId = chatUserId
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(object : V2TIMValueCallback<Long> {
            override fun onSuccess(total: Long?) {
                val totalUnread = total ?: 0L
                if (totalUnread <= 0L) {
                    report(userId, false)
                    return
                }
                V2TIMManager.getConversationManager().getConversation("c2c_$userId",
                    object : V2TIMValueCallback<V2TIMConversation> {
                        override fun onSuccess(conversation: V2TIMConversation?) {
                            report(userId, totalUnread - (conversation?.unreadCount ?: 0) > 0)
                        }

                        override fun onError(code: Int, desc: String?) {
                            report(userId, true)
                        }
                    })
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
    }

    private fun report(userId: String, unRead: Boolean) {
        // an answer for a chat the page has left is dropped
        if (watching && userId == chatUserId) {
            unreadRemindCallBack?.invoke(unRead)
        }
    }
}
