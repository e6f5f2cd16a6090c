/*
 * Generic message holding a type string and content of any type T, which default to empty and
 * null.
 */
package com.zaldanex.allclass.lib_common.beans

data class WebNotifyDataEntity<T>(var msg_type: String = "", var content: T? = null) {
}
