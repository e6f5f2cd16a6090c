package com.zaldanex.allclass.lib_thirdparty.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.zaldanex.allclass.lib_common.AppContext

/**
 * Shares a link to QQ. The QQ SDK is not part of the build, so the share goes out as a plain
 * text ACTION_SEND Intent: to the QQ app when it is installed, otherwise through the system share
 * chooser.
 */
object QQShareUtils {

    private const val QQ_PACKAGE = "com.tencent.mobileqq"

    /**
     * Sends title, summary and targetUrl as one text. The plain Intent cannot carry an image or a
     * source app name, so imageUrl and appName are not sent, and it cannot pick QQ's Qzone target,
     * so toQzone shares to QQ like any other. listener, when given, hears whether a share screen
     * was opened.
     */
    fun onClickShare(
        activity: Activity?,
        title: String,
        targetUrl: String,
        summary: String,
        imageUrl: String,
        appName: String,
        toQzone: Boolean,
        listener: ((Boolean) -> Unit)?
    ) {
        val context: Context = activity ?: AppContext.context
        val text = listOf(title, summary, targetUrl).filter { it.isNotEmpty() }.joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, text)
        }
        val intent = if (isInstalled(context, QQ_PACKAGE)) {
            send.setPackage(QQ_PACKAGE)
        } else {
            Intent.createChooser(send, title)
        }
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val opened = try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
        listener?.invoke(opened)
    }

    private fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
