/*
 * Answers connectivity questions using the system ConnectivityManager and the JVM proxy
 * properties. isOnline is the negation of isOffline, and both read the active network only. The
 * Context overload of currentNetworkType fetches the active network and hands it to the
 * NetworkInfo overload, which maps it to WIFI, Mobile or Offline. isNetWorkAvailable instead scans
 * every network for a CONNECTED state.
 */
package com.zaldanex.allclass.lib_utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Proxy
import android.os.Build

object NetworkUtils {

    /**
     * A null context or no active network both give false.
     */
    fun isNetworkConnected(context: Context?): Boolean {
        if (context != null) {
            val mConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mNetworkInfo = mConnectivityManager.activeNetworkInfo
            return mNetworkInfo?.isConnected ?: false
        }
        return false
    }

    fun isNetWorkAvailable(context: Context): Boolean {
        // The safe cast returns false when the service is not a ConnectivityManager.
        val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false

        val networkInfo = conn.allNetworkInfo
        networkInfo ?: return false
        // Returns true at the first connected network, and false when none is connected or the
        // array is empty.
        networkInfo.forEach { networkinfo ->
            if (networkinfo.state == NetworkInfo.State.CONNECTED) {
                return true
            }
        }
        return false
    }
    /**
     * The context must be an Activity, or the cast below throws ClassCastException.
     */
    fun openNetSetting(context: Context, requestCode: Int) {
        val intent = Intent("/")
        val comp = ComponentName("com.android.settings", "com.android.settings.WirelessSettings")
        intent.component = comp
        intent.action = "android.intent.action.VIEW"
        (context as Activity).startActivityForResult(intent, requestCode)
    }

    /**
     * 获取ConnectivityManager
     *
     * @param context 上下文
     * @return 网络连接管理器
     */
    private fun getConnectivityManager(context: Context?): ConnectivityManager? {
        // A null context gives null, which callers treat as having no network.
        return if (context != null) {
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        } else null
    }

    /**
     * 是否有网络连接
     *
     * true在线；false离线
     */
    fun isOnline(context: Context?): Boolean {
        return !isOffline(context)
    }

    /**
     * 是否离线
     *
     * @param context 上下文
     * @return true离线；false在线
     */
    fun isOffline(context: Context?): Boolean {
        // No manager, no active network, or an active network that is not connected all count as
        // offline.
        val activeNetworkInfo = if (getConnectivityManager(context) != null) getConnectivityManager(context)!!.activeNetworkInfo else null
        return activeNetworkInfo == null || !activeNetworkInfo.isConnected
    }

    /**
     * 判断当前网络类型
     */
    fun currentNetworkType(activeNetworkInfo: NetworkInfo?): NetworkState {
        // Types other than Wi-Fi and mobile, such as Ethernet, also map to Offline.
        return if (activeNetworkInfo == null) {
            NetworkState.Offline
        } else if (activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI) {
            NetworkState.WIFI
        } else if (activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE) {
            NetworkState.Mobile
        } else NetworkState.Offline
    }

    /**
     * 判断当前网络类型
     */
    fun currentNetworkType(context: Context?): NetworkState {

        val activeNetworkInfo = if (getConnectivityManager(context) != null) getConnectivityManager(context)!!.activeNetworkInfo else null
        return currentNetworkType(activeNetworkInfo)
    }

    /**
     * 是否wifi代理
     *
     * @param context 上下文
     * @return true代理；false非代理
     */
    fun isWifiProxy(context: Context?): Boolean {
        val proxyAddress: String?
        val proxyPort: Int
        // From ICE_CREAM_SANDWICH on, JVM system properties are read; older releases use
        // android.net.Proxy with the context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyAddress = System.getProperty("http.proxyHost")
            // A missing port property falls back to -1, the no-proxy value checked below; a
            // non-numeric value throws NumberFormatException.
            proxyPort = Integer.parseInt(System.getProperty("http.proxyPort") ?: "-1")
        } else {
            proxyAddress = Proxy.getHost(context)
            proxyPort = Proxy.getPort(context)
        }
        // For example, a set host with port 8080 gives true, while an empty host or port -1 gives
        // false.
        return !(proxyAddress.isNullOrEmpty() || proxyPort == -1)
    }



}
