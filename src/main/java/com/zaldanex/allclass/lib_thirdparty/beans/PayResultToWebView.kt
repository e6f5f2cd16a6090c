package com.zaldanex.allclass.lib_thirdparty.beans

import com.zaldanex.allclass.lib_common.beans.base.HttpResult

/**
 * 往H5发送消息
 */
class PayResultToWebView(
    var content: HttpResult<Any>,
    var msg_type: String = ""
)
