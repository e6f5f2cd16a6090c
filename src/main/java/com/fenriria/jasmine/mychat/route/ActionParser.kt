/*
 * Routes an ActionEntity: the inherited CoreRouteParser logic runs first, and only actions it
 * declines reach the local when branch, which handles just the main-page action. One shared
 * instance, created lazily on the first getInstance call, serves all callers.
 */
package com.fenriria.jasmine.mychat.route

import AppPackageImpl
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.fenriria.jasmine.mychat.home.MainActivity
import com.zaldanex.allclass.lib_common.route.ActionType
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.CoreRouteParser
import java.util.regex.Pattern

/**
 * 应用的路由：先交给 CoreRouteParser / ComRouteParser，它们不处理的由这里处理（打开主页）。
 * 外部链接按 AppPackageImpl 的规则识别。
 */
class ActionParser private constructor() : CoreRouteParser() {

    override val schemePattern: Pattern = Pattern.compile(AppPackageImpl.APP_DEEPLINK_URL_PARSER)

    override fun parserRouteAction(context: Context, action: ActionEntity?): Boolean {
        if (super.parserRouteAction(context, action)) {
            return true
        }
        // A null action gives a null id, which matches no branch, so the result is false.
        return when (action?.id) {
            ActionType.actionTypeMain -> {
                val intent = Intent(context, MainActivity::class.java)
                // Starting an activity from a non-activity context such as the application
                // requires NEW_TASK.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                true
            }
            else -> false
        }
    }

    companion object {
        private val shared by lazy { ActionParser() }

        fun getInstance(): ActionParser = shared
    }
}
