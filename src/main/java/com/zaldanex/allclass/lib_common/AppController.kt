/*
 * Sets up the app at startup and keeps two configuration objects in memory and on disk. appStartup
 * must run first, normally from Application, because it fills AppContext's lateinit fields. Every
 * later method here reads AppContext.context. Each config is held in memory and also saved as JSON
 * through SPUtils under a fixed key. The read paths load the stored JSON again on every call and
 * fall back to a default entity when it cannot be parsed.
 */
package com.zaldanex.allclass.lib_common

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_baseimage.FrescoConfig
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.beans.AppInitEntity
import com.zaldanex.allclass.lib_common.beans.GlobalConfigEntity
import com.zaldanex.allclass.lib_common.core.IIMCoreCallBack
import com.zaldanex.allclass.lib_common.core.RvResolver
import com.zaldanex.allclass.lib_common.download.ResourceManager
import com.zaldanex.allclass.lib_common.network.state.NetworkStateReceiver
import com.zaldanex.allclass.lib_common.skin.ISkinHelper
import com.zaldanex.allclass.lib_common.utils.SPUtils
import com.zaldanex.allclass.lib_utils.DirectoryUtils
import io.reactivex.plugins.RxJavaPlugins

/**
 * 应用管理控制类
 *
 */
object AppController {

    /**
     * Name of the subfolder in the app files directory that holds the Fresco image cache.
     */
    private const val FOLDER_FRESCO_CACHE = "fresco_cache"

    /**
     * Nullable so that userLogin and userLogout do nothing before appStartup sets it.
     */
    var iIMCoreCallBack: IIMCoreCallBack? = null

    // 是否已启动application
    var applicationBootFlag = false

    lateinit var appChannel: String // app 渠道

    /**
     * In-memory copy. Each read of globalDataConfig overwrites it when stored JSON exists.
     */
    private var globalConfig = GlobalConfigEntity()
    /**
     * Renamed because the explicit getAppInitDataConfig() function would clash with the generated
     * getter.
     */
    @get:JvmName("appInitDataConfigValue")
    var appInitDataConfig = AppInitEntity()
        private set

    //app oaid
    var appOAID: String = ""

    //网易云token
    var neteaseToken: String = ""

    //OpenInstall appkey
    var openInstallChannelKey: String = ""


    /**
     * app启动初始化
     */
    fun appStartup(
        application: Application,
        versionCode: Int,
        versionName: String,
        clientName: String,
        apiEnv: String,
        channelName: String,
        buildVersion: String,
        appName: String,
        iIMCoreCallBack: IIMCoreCallBack,
        iSkinHelper: ISkinHelper
    ) {
        AppController.iIMCoreCallBack = iIMCoreCallBack

        // Stores the application context, which lives as long as the process, so no activity is
        // held by the singleton.
        AppContext.context = application.applicationContext
        AppContext.versionCode = versionCode
        AppContext.versionName = versionName
        AppContext.clientName = clientName
        AppContext.channelName = channelName
        AppContext.buildVersion = buildVersion
        AppContext.appName = appName
        AppContext.iSkinHelper = iSkinHelper
        // An empty apiEnv leaves Values.api_env as it was. Any other value that is not "test" or
        // "dev" selects product; for example, "staging" gives env_product.
        if (apiEnv.isNotEmpty()) {
            Values.api_env = when (apiEnv) {
                "test" -> Values.env_test
                "dev" -> Values.env_dev
                else -> Values.env_product
            }
        }

        // Activity tracking starts here, so activities created before this call are never recorded
        // as top.
        application.registerActivityLifecycleCallbacks(AppContext)

        //初始化Fresco
        ImageLoader.init(
            AppContext.context, FrescoConfig.Builder().localDir(
                DirectoryUtils.getFilesDirectory(
                    AppContext.context,
                    FOLDER_FRESCO_CACHE
                )?.absolutePath
            ).build()
        )

        //初始化RvResolver
        RvResolver.init(AppContext.context)

        //初始化网络监听器
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // The receiver gets connectivity change broadcasts through the application context.
        application.registerReceiver(NetworkStateReceiver(), filter)
        // An empty handler drops errors that reach RxJava's global handler. By default these would
        // go to the thread's uncaught exception handler and crash the app.
        RxJavaPlugins.setErrorHandler { }
    }

    /**
     * 退出app
     */
    fun appExit() {
        ResourceManager.clean()
        //静默推出时，需要把用户身份信息清空
        UserController.clearData()
    }

    /**
     * 用户登出
     */
    fun userLogout() {
        iIMCoreCallBack?.userLogout()
    }

    /**
     * 用户登录
     */
    fun userLogin() {
        iIMCoreCallBack?.userLogin()
    }

    /**
     * 设置全局配置信息
     *
     * @param globalConfig
     */
    fun updateGlobalDataConfig(globalConfig: GlobalConfigEntity) {
        // Memory is updated first and then saved. globalDataConfig reloads from storage, so the
        // saved copy is what later reads return.
        AppController.globalConfig = globalConfig//更新到内存变量

        //更新到本地
        val entityJsonStr: String
        val gson = Gson()
        entityJsonStr = gson.toJson(globalConfig) ?: gson.toJson(Any())
        // This key must match the one read in globalDataConfig.
        SPUtils.put(AppContext.context, "keyglobaldataconfig", entityJsonStr)
    }

    /**
     * 获取本地全局配置信息
     */
    val globalDataConfig: GlobalConfigEntity
        get() {
            // An empty string means nothing was saved, and the current in-memory value is returned
            // unchanged.
            val configJson =
                SPUtils.getString(AppContext.context, "keyglobaldataconfig", "")
            if (!configJson.isNullOrEmpty()) {
                var tempentity: GlobalConfigEntity?
                try {
                    val gson = Gson()
                    val type = object : TypeToken<GlobalConfigEntity?>() {}.type
                    tempentity = gson.fromJson<GlobalConfigEntity>(configJson, type)
                } catch (e: Exception) {
                    // Malformed JSON lands here. A stored literal null also gives null. Both cases
                    // lead to a default entity.
                    tempentity = null
                }
                if (null == tempentity) {
                    tempentity = GlobalConfigEntity()
                }
                // Even a corrupt store resets the in-memory copy to defaults, not keeping the
                // earlier value.
                globalConfig = tempentity
            }
            return globalConfig
        }

    //初始化参数管理

    /**
     * 设置网络数据配置信息
     *
     * @param appInitDataConfig
     */
    fun updateAppInitDataConfig(appInitDataConfig: AppInitEntity) {
        AppController.appInitDataConfig = appInitDataConfig //更新到内存变量

        //更新到本地
        val entityJsonStr: String?
        val gson = Gson()
        entityJsonStr = gson.toJson(appInitDataConfig) ?: gson.toJson(Any())
        // This key must match the one read in getAppInitDataConfig.
        SPUtils.put(AppContext.context, "appInitParamsEntity", entityJsonStr)
    }

    /**
     * 获取本地网络配置信息
     */
    fun getAppInitDataConfig(): AppInitEntity {
        val configJson = SPUtils.getString(AppContext.context, "appInitParamsEntity", "")
        if (!configJson.isNullOrEmpty()) {
            var tempentity: AppInitEntity?
            try {
                val gson = Gson()
                val type = object : TypeToken<AppInitEntity?>() {}.type
                tempentity = gson.fromJson<AppInitEntity>(configJson, type)
            } catch (e: Exception) {
                tempentity = null
            }
            if (null == tempentity) {
                tempentity = AppInitEntity()
            }
            // Same reload rule as globalDataConfig: stored JSON replaces the in-memory copy, and
            // bad JSON becomes a default AppInitEntity.
            appInitDataConfig = tempentity
        }
        return appInitDataConfig
    }

    /**
     * 重启app启动页
     */
    fun rebootApplication(context: Context) {
        // Implicit intent whose action is the package name plus ".launcher"; for package a.b the
        // action is "a.b.launcher". An activity in the manifest must declare that action, or
        // startActivity throws.
        val intent = Intent(context.packageName + ".launcher")
        // CLEAR_TASK together with NEW_TASK removes the existing task before the launcher starts.
        // NEW_TASK also lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 是否同意过隐私协议
     */
    fun hasAgreedPrivacyAgreement(): Boolean {
        // Agreement counts only when the stored int is positive. Zero or a negative value means
        // not agreed.
        return com.zaldanex.allclass.lib_common.utils.SPUtils.getInt(
            AppContext.context,
            "agreed_p_agreement"
        ) > 0
    }
}
