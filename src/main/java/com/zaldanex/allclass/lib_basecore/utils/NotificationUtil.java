/*
 * Tells whether the user allows this app's notifications; a null context reports false instead of
 * throwing.
 */
package com.zaldanex.allclass.lib_basecore.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationUtil {

    private NotificationUtil() {
    }

    /**
     * 系统通知开关是否打开
     */
    public static boolean isNotifyEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
