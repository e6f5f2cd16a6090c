/*
 * Posts a UINetStateChangedEvent on SimpleRxBus when a connectivity broadcast reports a network
 * type different from the last one posted. currentState and lastState are fields of this receiver
 * instance, so repeats are suppressed only within one registered receiver.
 */
package com.zaldanex.allclass.lib_common.network.state

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.zaldanex.allclass.lib_common.beans.event.UINetStateChangedEvent
import com.zaldanex.allclass.lib_common.rxbus.SimpleRxBus
import com.zaldanex.allclass.lib_utils.NetworkState
import com.zaldanex.allclass.lib_utils.NetworkUtils

class NetworkStateReceiver : BroadcastReceiver() {
    val TAG = "NetworkStateReceiver"
    private var currentState: NetworkState? = null
    private var lastState: NetworkState? = null
    override fun onReceive(context: Context, intent: Intent?) {
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent?.action) {
            currentState = NetworkUtils.currentNetworkType(context)
            // A null type is skipped without touching lastState. The next non-null type is then
            // compared with the last posted type, so WIFI, null, WIFI posts only once.
            if (currentState != null && currentState != lastState) {
                lastState = currentState
                if (NetworkUtils.isNetworkConnected(context)) {
                    //无论是3G还是WIFI，只要不一样，那么就发送广播以通知改变状态
                    when (currentState) {
                        NetworkState.WIFI -> {
                        }
                        NetworkState.Mobile -> {
                        }
                        else -> {
                        }
                    }
                }
                // This post runs whether or not isNetworkConnected returned true, so a change to a
                // type reported while disconnected is also announced.
                SimpleRxBus.post(UINetStateChangedEvent(currentState))
            }
        }
    }
}
