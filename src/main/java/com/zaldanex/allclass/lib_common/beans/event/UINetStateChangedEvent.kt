package com.zaldanex.allclass.lib_common.beans.event

import com.zaldanex.allclass.lib_utils.NetworkState

/**
 * UI网络状态改变
 */
data class UINetStateChangedEvent(val state: NetworkState?)
