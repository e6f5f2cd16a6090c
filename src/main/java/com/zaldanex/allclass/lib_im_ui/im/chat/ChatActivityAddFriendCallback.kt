/*
 * Handles the result of an add-friend request from the chat screen. On success it builds a user
 * entity from the activity's chat entity and routes to the set-remark dialog through the app route
 * parser. On failure it shows a toast from a string resource.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMValueCallback

internal class ChatActivityAddFriendCallback constructor(private val activity: ChatActivity) :
    V2TIMValueCallback<V2TIMFriendOperationResult> {

    override fun onSuccess(t: V2TIMFriendOperationResult?) {
        activity.apply {
            val action = ActionEntity().apply {
                id = ActionType.actionSetRemarkDialog
                // The no-arg constructor is made accessible by reflection, so the entity can be
                // built even if that constructor is not public.
                param = UserEntity::class.java.getDeclaredConstructor()
                    .apply { isAccessible = true }
                    .newInstance()
                    .apply {
                        userId = simpleChatEntity?.userId ?: ""
                        nickName = simpleChatEntity?.title ?: ""
                    }
            }
            // Throws if AppContext has no route parser, and the activity is passed as the routing
            // context.
            AppContext.iRouteParser!!.parserRouteAction(this, action)
        }
    }

    /**
     * The error code and description are not used.
     */
    override fun onError(code: Int, desc: String?) {
        ToastUtils.showToast(activity.getString(R.string.chat_activity_add_friend))
    }
}
