/*
 * Downloads an APK update with Retrofit and RxJava, saves it in the app's files directory and
 * opens the system package installer. downloadApk reuses the shared Retrofit client unless none
 * exists or a different listener is passed. download shows a notification, copies the response
 * into a .tmp file and renames it to .apk. It emits the file's absolute path, or an empty string
 * once retries are exhausted. On Android O and later, install only proceeds if the app may request
 * package installs; otherwise the path is stored in apkFilePath for reInstallApk after the user
 * returns from settings.
 */
package com.zaldanex.allclass.lib_common.download

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.event.UIProgressInfoEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_common.utils.ToastUtils
import com.zaldanex.allclass.lib_common.utils.exts.inputStreamToFile
import com.zaldanex.allclass.lib_common.utils.exts.Retry
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_utils.DirectoryUtils
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.ResponseBody

import retrofit2.Retrofit

object UpdateManager {

    const val UPDATE_NOTIFICATIONID = 622
    /**
     * Request code for the unknown-sources settings screen, so the host activity's result callback
     * can recognise that return.
     */
    const val UPDATE_REINSTALL_CODE = 2 * 5311

    /**
     * Stays null until the first download's initNotification; both the success and error callbacks
     * cancel through it.
     */
    var mNotificationManager: NotificationManager? = null

    var notification: Notification? = null

    /**
     * Cached client, rebuilt whenever downloadApk receives a listener other than the one stored in
     * retrofitListener.
     */
    private var retrofit: Retrofit? = null

    private var retrofitListener: DownloadListener? = null

    /**
     * Empty until the user confirms the permission dialog; reInstallApk does nothing while it is
     * empty.
     */
    var apkFilePath: String = ""

    /**
     * Installs the stored path without checking the install permission again.
     */
    fun reInstallApk() {
        if (apkFilePath.isNotEmpty())
        installApk(AppContext.context, apkFilePath)
    }

    fun downloadApk(
        activity: FragmentActivity,
        apkUrl: String?,
        fileName: String?,
        listener: DownloadListener? = null
    ) {
        // A null or empty URL or file name returns here, before any notification or toast is
        // shown.
        if (apkUrl.isNullOrEmpty() || fileName.isNullOrEmpty()) {
            return
        }
        // The comparison is by reference. Passing listener A twice reuses the client; passing null
        // afterwards rebuilds it with a null listener in the interceptor.
        if (retrofit == null || listener !== retrofitListener) {
            retrofitListener = listener
            val interceptor = DownloadInterceptor(listener)
            val client: OkHttpClient = OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build()
            retrofit = Retrofit.Builder()
                .baseUrl("https://api.update-host.example")
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        // download's result is typed as nullable, so the chain uses safe calls; results arrive on
        // the main thread because they open dialogs and activities.
        download(apkUrl, fileName)
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ s ->
                mNotificationManager?.cancel(UPDATE_NOTIFICATIONID)
                // a failed download yields an empty path
                if (s.isNullOrEmpty()) {
                    return@subscribe
                }
                // canRequestPackageInstalls exists only from API 26, so older versions skip the
                // check and install directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val flag: Boolean = AppContext.context.packageManager.canRequestPackageInstalls()
                    if (flag) {
                        installApk(AppContext.context, s)
                    } else {
                        //请求安装未知应用来源的权限
                        CommonAlertDialog.Builder()
                            .setTitle("提示")
                            .setCancelable(false)
                            .showCloseBtn(false)
                            .setContext("安装应用需要打开安装未知来源应用权限，请去设置中开启权限")
                            .setConfirm(
                                AppContext.context.getString(R.string.btn_sure)
                            ) {
                                // The path is stored only when the user confirms, just before
                                // leaving for settings.
                                apkFilePath = s
                                val packageURI =
                                    Uri.parse("package:" + AppContext.context.packageName)
                                val intent =
                                    Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                                // Started from the caller's activity, so the result comes back to
                                // it with UPDATE_REINSTALL_CODE.
                                activity.startActivityForResult(intent, UPDATE_REINSTALL_CODE)
                            }
                            .setCancel(
                                AppContext.context.getString(R.string.btn_cancel)
                            ) {
                                true
                            }
                            .create()
                            .show(activity.supportFragmentManager, CommonAlertDialog::class.java.name)
                    }
                } else {
                    installApk(AppContext.context, s)
                }

            }) { e ->
                mNotificationManager?.cancel(UPDATE_NOTIFICATIONID)
            }
    }

    /**
     * From Android N, file URIs passed to other apps are rejected. A FileProvider content URI
     * under packageName + ".fileprovider" is used instead, with read access granted. NEW_TASK is
     * set because the context is the application context, not an activity.
     */
    private fun installApk(context: Context, s: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        val file = File(s)
        val uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                context,
                AppContext.context.applicationInfo.packageName + ".fileprovider",
                file
            )
            // The flags are assigned before addFlags; reversing the order would overwrite and drop
            // the read grant.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(
                uri,
                "application/vnd.android.package-archive"
            )
        } else {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            uri = Uri.fromFile(file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        }
        context.startActivity(intent)
    }

    @SuppressLint("CheckResult")
    private fun download(apkUrl: String?, fileName: String?): Single<String>? {
        initNotification()
        ToastUtils.showToast("正在下载新版本，请稍后...")
        // If the request or copy fails, it is retried according to Retry.withPeriodDelay. After
        // the final failure, -1 is posted on SimpleRxBus and an empty string is emitted, which the
        // subscriber treats as failure.
        return retrofit!!.create(
            DownloadService::class.java
        )
            .downloadFile(apkUrl ?: "")
            .subscribeOn(Schedulers.io())
            .map { body: ResponseBody ->
                val rootFile =
                    File(
                        DirectoryUtils.getFilesDirectory(
                            AppContext.context,
                            "newapk"
                        ), fileName + ".tmp"
                    )
                // Deleted before writing, so a leftover file from an earlier or retried attempt is
                // never reused.
                if (rootFile.exists()) {
                    rootFile.delete()
                }
                val inputStream = body.byteStream()
                rootFile.inputStreamToFile(inputStream)
                val apkFile = File(
                    DirectoryUtils.getFilesDirectory(
                        AppContext.context,
                        "newapk"
                    ), fileName + ".apk"
                )
                // Writing to .tmp and renaming means the .apk name only appears once the whole
                // stream has been copied.
                rootFile.renameTo(apkFile)
                // 100 marks completion for UI listeners; the failure path posts -1 instead.
                SimpleRxBus.post(UIProgressInfoEvent(100))
                apkFile.absolutePath
            }
            .retryWhen(Retry.withPeriodDelay())
            .map { s: String ->
                s
            }
            .onErrorReturn { e: Throwable ->
                SimpleRxBus.post(UIProgressInfoEvent(-1))
                ""
            }
    }

    /**
     * Runs on every download. It uses the package name as the channel ID, so later calls reuse the
     * same channel.
     */
    private fun initNotification() {
        val NOTIFICATION_CHANNEL_ID: String = AppContext.context.packageName

        val nb: Notification.Builder = Notification.Builder(AppContext.context)
            .setAutoCancel(true) // 设置此标志当用户单击面板就可以让通知将自动取消
            .setSmallIcon(R.drawable.ic_notify_logo)
            .setContentTitle("正在下载新版本...")
            .setWhen(System.currentTimeMillis()) // 设置通知时间


        // Channels exist only from API 26. This one has minimum importance and stays hidden on the
        // lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID, "Channel One",
                NotificationManager.IMPORTANCE_MIN
            )
            mChannel.enableLights(false)
            mChannel.setShowBadge(true)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET
            val nm: NotificationManager = AppContext.context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(mChannel)
            nb.setChannelId(NOTIFICATION_CHANNEL_ID)
        }

        notification = nb.build()
        mNotificationManager = AppContext.context
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Uses the same ID that downloadApk cancels, so each new download replaces the previous
        // notification instead of adding another.
        mNotificationManager?.notify(UPDATE_NOTIFICATIONID, notification)
    }
}
