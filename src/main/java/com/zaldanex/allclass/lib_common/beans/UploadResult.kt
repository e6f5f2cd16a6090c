/*
 * Pairs a resulting play URL with an integer sequence number.
 */
package com.zaldanex.allclass.lib_common.beans

data class UploadResult(val playUrl: String, val sequence: Int)
