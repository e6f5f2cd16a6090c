/*
 * Starts crash reporting off the caller's thread and tags reports with a channel string and the
 * current user ID.
 */
package com.zaldanex.allclass.lib_thirdparty.crash

import android.content.Context
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.UserController
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object BuglyWrapper {
    fun init(context: Context, channel: String = "") {
        // The create block never emits or completes. Subscribing on the io scheduler only runs the
        // three setup calls in order, and it reads the user ID at that moment.
        Observable.create<Any> {
            CrashReport.initCrashReport(
                context,
                AppContext.iSkinHelper.buglyKey,
                true
            )
            // 设置渠道号
            CrashReport.setAppChannel(context, channel)
            // 设置用户ID
            CrashReport.setUserId(context, UserController.userId)
        }.subscribeOn(Schedulers.io()).subscribe()
    }
}
