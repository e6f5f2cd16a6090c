/*
 * Groups an upload URL, a play URL and the header values that go with them.
 */
package com.zaldanex.allclass.lib_common.beans

data class UploadData(
    val uploadUrl: String,
    val playUrl: String,
    val header: UploadHeader
)
