package com.zaldanex.allclass.lib_common.beans

// 获取上传链接请求
data class UploadRequest(val filename: String, val type: String)
