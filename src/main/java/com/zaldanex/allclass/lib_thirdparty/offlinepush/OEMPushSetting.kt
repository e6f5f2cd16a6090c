package com.zaldanex.allclass.lib_thirdparty.offlinepush

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.zaldanex.allclass.lib_common.AppContext

/**
 * Sets up offline push. Pushes for call invitations are sent for the notification channel
 * "tuikit" (the channel id the call invitation's push info names), so init creates that channel
 * on Android 8 and later; without it such notifications are not shown.
 *
 * The phone makers' push SDKs (ids in OfflinePushConstants) are not part of the build, so no
 * maker push token is registered here.
 */
class OEMPushSetting {

    fun init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val manager = AppContext.context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            ?: return
        if (manager.getNotificationChannel(PUSH_CHANNEL_ID) == null) {
            manager.createNotificationChannel(
                NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            )
        }
    }

    private companion object {
        const val PUSH_CHANNEL_ID = "tuikit"
        const val PUSH_CHANNEL_NAME = "消息通知"
    }
}
