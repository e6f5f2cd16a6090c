package com.zaldanex.allclass.lib_common.beans.event

/**
 * 搭讪
 */
data class UIDynamicAccostEvent(val position: Int,val targetUserId: String)
