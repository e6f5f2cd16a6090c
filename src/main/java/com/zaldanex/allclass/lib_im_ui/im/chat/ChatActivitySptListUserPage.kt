/*
 * Opens the chat partner's user page. It copies the id, title and head image from the activity's
 * chat entity into a new user entity, then routes to the user-page action through the app route
 * parser.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

internal class ChatActivitySptListUserPage(private val activity: ChatActivity) : () -> Unit {

    override fun invoke() {
        activity.apply {
            val action = ActionEntity().apply {
                id = ActionType.actionUserPageActivity
                // Reflection lets the no-arg constructor run even if it is not public, and any
                // missing chat field becomes an empty string.
                param = UserEntity::class.java.getDeclaredConstructor()
                    .apply { isAccessible = true }
                    .newInstance()
                    .apply {
                        userId = simpleChatEntity?.userId ?: ""
                        nickName = simpleChatEntity?.title ?: ""
                        headImg = simpleChatEntity?.headImg ?: ""
                    }
            }
            // Throws if AppContext has no route parser registered.
            AppContext.iRouteParser!!.parserRouteAction(this, action)
        }
    }
}
