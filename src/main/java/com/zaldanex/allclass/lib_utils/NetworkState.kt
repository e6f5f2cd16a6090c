/*
 * Names the three connection kinds: Wi-Fi, mobile data, or none.
 */
package com.zaldanex.allclass.lib_utils

/**
 * 网络连接类型
 */
enum class NetworkState {
    WIFI, Mobile, Offline
}
