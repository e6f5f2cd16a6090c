/*
 * Sets up the app process. onCreate stores a static instance, resolves the distribution channel,
 * runs common startup and then registers activity statistics callbacks. Startup hands the IM
 * module, skin, route parser and upload handler to AppController and AppContext. Third-party SDKs
 * start only when the privacy agreement has been accepted and the process name equals the package
 * name. initThirdParty is public and checks both conditions again on each call. Push setup is
 * separate and is created lazily by initPush.
 */
package com.fenriria.jasmine.mychat.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallAdapter
import com.fm.openinstall.model.AppData
import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.AppController
import com.zaldanex.allclass.lib_common.network.HeaderManager
import com.zaldanex.allclass.lib_common.upload.UploadImpl
import com.zaldanex.allclass.lib_common.utils.DeviceUtils
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_thirdparty.PassportSDK
import com.zaldanex.allclass.lib_thirdparty.crash.BuglyWrapper
import com.zaldanex.allclass.lib_thirdparty.offlinepush.OEMPushSetting
import com.zaldanex.allclass.lib_thirdparty.offlinepush.StatisticActivityLifecycleCallback
import com.fenriria.jasmine.mychat.R
import com.fenriria.jasmine.mychat.route.ActionParser
import com.fenriria.jasmine.mychat.skin.AppSkinImpl
import com.leon.channel.helper.ChannelReaderUtil

class ChatApplication : Application() {

    /**
     * Built only when initPush first reads it, so nothing push-related is constructed during
     * onCreate.
     */
    private val pushSetting by lazy {
        OEMPushSetting()
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that getInstance works for any code reached from the startup steps
        // below.
        instance = this
        // Stored before startup because BuglyWrapper.init inside initThirdParty reads
        // AppController.appChannel.
        AppController.appChannel = getChannel(this, "1505")
        initMainProcess()
        registerActivityLifecycleCallbacks(StatisticActivityLifecycleCallback())
    }

    override fun onTerminate() {
        super.onTerminate()
        IMCoreModule.getInstance().unInit()
        AppController.appExit()
    }


    private fun initMainProcess() {
        LifecycleMonitor.init()
        AppController.appStartup(
            this,
            1,
            "1.0.0",
            "moli",
            "prod",
            "moli_xiaomi",
            "1.0.0(2024-12-23 09:59:38)",
            getString(R.string.app_name),
            IMCoreModule.getInstance(),
            AppSkinImpl.getInstance()
        )

        AppContext.iRouteParser = ActionParser.getInstance()
        AppContext.iUploadHandle = UploadImpl.getInstance()
        initThirdParty()
    }

    fun initThirdParty() {
        // When either condition fails, nothing below runs. In this class, that means a non-main
        // process or a user who has not agreed gets none of these SDKs until this method is called
        // again.
        if (AppController.hasAgreedPrivacyAgreement()
            && isMainProcess(this)) {
            PassportSDK.getInstance().initActual()
            DeviceUtils.initDeviceInfo(this)
            //加载openInstall
            OpenInstall.init(this)
            OpenInstall.getInstall(object : AppInstallAdapter() {
                /**
                 * 安装时获取的app数据
                 *
                 * @param appData app数据
                 */
                override fun onInstall(appData: AppData) {
                    // The key is written to AppController and pushed into the headers right here,
                    // so it stays current whether this callback runs before or after updateHeaders
                    // below.
                    AppController.openInstallChannelKey = appData.data
                    //上传最新的openInstall渠道
                    HeaderManager.updateOpenInstallChannelKey(AppController.openInstallChannelKey)
                }
            })
            HeaderManager.updateHeaders()
            IMCoreModule.getInstance().initModule(this)
            //初始化bugly
            BuglyWrapper.init(this, AppController.appChannel)
        }
    }

    /**
     * A null name from getProcessName never equals the package name, so a failed lookup counts as
     * not the main process.
     */
    fun isMainProcess(context: Context): Boolean {
        return context.packageName == getProcessName(context)
    }

    /**
     * Scans the running processes for the entry whose pid matches this process. Returns null if
     * the system gives no list or no matching entry has a non-null name.
     */
    fun getProcessName(context: Context): String? {
        val am = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Returns a list of application processes that are running on the device
        val RunningApps = am.runningAppProcesses ?: return null
        for (app in RunningApps) {
            if (app.pid == android.os.Process.myPid()) {
                if (app.processName != null) {
                    return app.processName
                }
            }
        }
        return null
    }

    //获取APP渠道
    private fun getChannel(context: Context, default: String = "1505"): String {
        // Example: a reader result of null or "" returns the default "1505", while "abc" is
        // returned unchanged.
        var channel = ChannelReaderUtil.getChannel(context)
        return if (channel.isNullOrEmpty()) {
            default
        } else {
            channel!!
        }
    }

    fun initPush() {
        pushSetting.init()
    }
    companion object {
        private var instance: ChatApplication? = null
        /**
         * Throws NullPointerException if called before onCreate has assigned instance.
         */
        fun getInstance(): ChatApplication = instance!!
    }
}
