/*
 * Follows activity lifecycle app-wide through callbacks that init registers on AppContext. A
 * started-activity counter sets AppContext.appIsForeground and posts foreground or background
 * events on SimpleRxBus when it moves between 0 and 1. Other callbacks attach float windows on
 * resume and forward create and destroy to OauthLoginPage.
 */
package com.fenriria.jasmine.mychat.app

import androidx.fragment.app.FragmentActivity
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.LifecycleEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppBackgroundEvent
import com.zaldanex.allclass.lib_common.beans.event.UIAppForegroundEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_im_ui.account.OauthLoginPage
import com.zaldanex.allclass.lib_im_ui.home.waitcall.WaitCallFloatWindow
import com.zaldanex.allclass.lib_im_ui.im.ChatHelloFloatWindow

object LifecycleMonitor {

    /**
     * Counts activities between START and STOP. Calling init twice would register every handler
     * twice and double the count.
     */
    var activityStartedCount = 0

    fun init() {
        AppContext.register(LifecycleEvent.RESUME) {
            (it as? FragmentActivity)?.let { activity ->
                ChatHelloFloatWindow.attach(activity)
                WaitCallFloatWindow.attach(activity)
            }
        }
        AppContext.register(LifecycleEvent.CREATE) { OauthLoginPage.onCreate(it) }

        AppContext.register(LifecycleEvent.START) {
            // Example: A starts (1, foreground event), B starts (2, no event), A stops (1), B
            // stops (0, background event).
            activityStartedCount++
            if (activityStartedCount == 1) {
                AppContext.appIsForeground = true
                SimpleRxBus.post(UIAppForegroundEvent())
            }
        }

        AppContext.register(LifecycleEvent.STOP) {
            activityStartedCount--
            if (activityStartedCount == 0) {
                AppContext.appIsForeground = false
                SimpleRxBus.post(UIAppBackgroundEvent())
            }


        }

        AppContext.register(LifecycleEvent.DESTROY) {
            // Matches by substring, so any activity whose class name contains either text is
            // skipped.
            val act = it.javaClass.name
            // 协议详情页和授权网页销毁时不通知登录页
            if (act.indexOf("ProtocolDetailActivity") < 0 && act.indexOf("AuthWebVeiwActivity") < 0) {
                OauthLoginPage.onDestroy(it)
            }

        }
    }

}
