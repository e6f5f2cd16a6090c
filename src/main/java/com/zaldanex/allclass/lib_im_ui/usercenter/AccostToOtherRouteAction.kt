/*
 * Builds a route action for the recharge screen and passes it to the shared route parser. Its
 * parameter is a HomeTabEntity created through reflection with id set to 1024.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

internal object AccostToOtherRouteAction : () -> Unit {
    override fun invoke() {
        val context = AppContext.context
        ActionEntity().also {
            it.id = ActionType.actionRechargeActivity
            val constructor = HomeTabEntity::class.java.getDeclaredConstructor()
            // Making the declared no-argument constructor accessible lets newInstance work even if
            // that constructor is not public.
            constructor.isAccessible = true
            it.param = constructor.newInstance().also { homeTabEntity ->
                homeTabEntity.id = 1024
            }
            // Without a context, the action is built but never routed. With a context,
            // iRouteParser must already be set, or the !! throws.
            if (context != null) {
                AppContext.iRouteParser!!.parserRouteAction(context, it)
            }
        }
    }

}
