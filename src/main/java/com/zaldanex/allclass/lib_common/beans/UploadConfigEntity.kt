package com.zaldanex.allclass.lib_common.beans

/**
 * Temporary cloud-storage credentials from app/getCosUploadKey. startTime and expiredTime are in
 * seconds.
 */
class UploadConfigEntity {
    var region: String? = null
    var bucket: String? = null
    var tmpSecretId: String = ""
    var tmpSecretKey: String = ""
    var sessionToken: String = ""
    var startTime: Long = 0
    var expiredTime: Long = 0
}
