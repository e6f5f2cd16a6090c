package com.zaldanex.allclass.lib_common.utils

import android.os.SystemClock

object ClickUtils {

    private const val MIN_CLICK_INTERVAL = 500L

    private var lastClickTime = 0L

    /**
     * True when called again within 500 ms of the last call that returned false, so a quick
     * double tap runs its action once. Meant for the main thread.
     */
    fun isFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true
        }
        lastClickTime = now
        return false
    }
}
