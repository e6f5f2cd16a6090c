/*
 * A data class event that holds two integers, cid and type, and compares by their values.
 */
package com.zaldanex.allclass.lib_common.beans.event

data class UIThumbLikeEvent(val cid: Int, val type: Int)
