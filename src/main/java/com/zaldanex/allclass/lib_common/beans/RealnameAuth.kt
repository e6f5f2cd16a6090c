package com.zaldanex.allclass.lib_common.beans

import java.io.Serializable

/**
 * Real-name record ("realnameAuth" in login and profile responses). curStatus: 0 under review,
 * 1 passed, 2 failed, 3 not submitted. nickName holds the real name and gName the id of the
 * verification request.
 */
class RealnameAuth : Serializable {
    var curStatus: Int = 0
    var mobilePhone: String? = null
    var idCard: String? = null
    var nickName: String? = null
    var gName: String? = null
}
