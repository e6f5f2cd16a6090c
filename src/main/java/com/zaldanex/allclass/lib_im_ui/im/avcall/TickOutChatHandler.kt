/*
 * Handles a UIEventTickOutChat by logging the user out through UserController. It then routes the
 * current top activity to the login action, passing the event's msg as the route parameter.
 */
package com.zaldanex.allclass.lib_im_ui.im.avcall

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventTickOutChat

object TickOutChatHandler : (UIEventTickOutChat) -> Unit {
    override fun invoke(event: UIEventTickOutChat) {
        //用户被踢出聊天室，并退出登录
        UserController.loginOut()
        // When there is no top activity, the logout still happens but no navigation is attempted.
        AppContext.topActivity?.run {
            val actionEntity =
                ActionEntity().apply {
                    id = ActionType.actionToLogin
                    param = event.msg
                }
            // AppContext.iRouteParser must already be set, because the !! throws if it is null.
            AppContext.iRouteParser!!.parserRouteAction(this, actionEntity)
        }
    }
}
