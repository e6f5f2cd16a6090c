/*
 * Collects device identifiers, process info and the installed package's comment, and caches the
 * identifiers in the object's two mutable fields. getIMEI reads the device IMEI and falls back to
 * getAndroidId, which caches its own value separately. initDeviceInfo registers the identifier
 * library with the Application and fills AppController.appOAID, first synchronously and then again
 * from an asynchronous callback that also updates HeaderManager.
 */
package com.zaldanex.allclass.lib_common.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.github.gzuliyujiang.oaid.IGetter
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.network.HeaderManager
import java.io.File
import java.io.RandomAccessFile

object DeviceUtils {
    /**
     * Cached identifier shared by all callers; it stays empty until getIMEI runs after privacy
     * consent.
     */
    var curIMEI: String = ""
    var androidId: String = ""

    /**
     * 获取设备IMEI，获取不到时以AndroidId代替
     */
    fun getIMEI(context: Context): String {
        // Before the user consents, the device is not queried at all, so this returns whatever is
        // cached, which is normally the empty string.
        if (!AppController.hasAgreedPrivacyAgreement()) {
            return curIMEI
        }
        if (curIMEI.isNotEmpty()) {
            return curIMEI
        }
        val imei = DeviceIdentifier.getIMEI(context)
        // An empty result is cached as well, so it is looked up again on the next call.
        curIMEI = if (!imei.isNullOrEmpty()) {
            imei
        } else {
            getAndroidId(context)
        }
        return curIMEI
    }

    /**
     * 取代IMEI号的唯一标识
     */
    fun getAndroidId(context: Context): String {
        // Only a non-empty value counts as cached, so an empty Android ID is fetched again on
        // every call.
        return if (androidId.isNotEmpty()) {
            androidId
        } else {
            val appId = DeviceIdentifier.getAndroidID(context)
            androidId = appId
            appId
        }
    }

    fun initDeviceInfo(application: Application) {
        DeviceIdentifier.register(application)
        // When the device supports OAID, it is read synchronously here so that appOAID is set
        // before the asynchronous result arrives.
        if (DeviceID.supportedOAID(application.applicationContext)) {
            AppController.appOAID = DeviceIdentifier.getOAID(
                application.applicationContext
            )
        }
        // The callback overwrites appOAID and also pushes the value into the request headers; a
        // null result becomes the empty string.
        DeviceID.getOAID(application.applicationContext, object : IGetter {
            override fun onOAIDGetComplete(result: String?) {
                AppController.appOAID = result ?: ""
                HeaderManager.updateOaid(result ?: "")
            }

            // Errors are ignored, so appOAID keeps the synchronous value or its previous value.
            override fun onOAIDGetError(error: Exception?) {
            }
        })
    }

    fun getCurProcessName(context: Context): String? {
        val pid = Process.myPid()
        val activityManager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches the current pid against the running processes and returns null when there is no
        // match.
        for (appProcess in activityManager.runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return null
    }

    fun getComment(): String? {
        val  sourcePath = AppContext.context.packageResourcePath
        var comment: String?

        try {
            val file = File(sourcePath)
            val ra = RandomAccessFile(file, "r")

            // The comment comes from ZipStream reading the installed package file; any exception
            // makes the method return null.
            val stream = ZipStream(ra)
            comment = stream.getComment()
        } catch (e: Exception) {
            e.printStackTrace()
            comment = null
        }

        return comment
    }

}
