package com.zaldanex.allclass.lib_thirdparty.offlinepush

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import com.zaldanex.allclass.lib_common.download.UpdateManager

/**
 * Counts the app's started activities. When the count goes from 0 to 1 the app has come to the
 * foreground, and the offline-push notifications still in the shade are cleared, since the user
 * now sees the messages in the app. The update-download notification is kept.
 */
class StatisticActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {

    private var startedCount = 0

    /** Set while an activity is being recreated, whose restart is no return to the foreground. */
    private var recreating = false

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1 && !recreating) {
            clearPushNotifications(activity)
        }
        recreating = false
    }

    override fun onActivityStopped(activity: Activity) {
        recreating = activity.isChangingConfigurations
        if (startedCount > 0) {
            startedCount--
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    private fun clearPushNotifications(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        manager.activeNotifications
            .filter { it.id != UpdateManager.UPDATE_NOTIFICATIONID }
            .forEach { manager.cancel(it.tag, it.id) }
    }
}
