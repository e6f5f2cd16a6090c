package com.zaldanex.allclass.lib_common.beans.base

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import java.io.Serializable

class HttpResult<T> : Serializable {
    @SerializedName("errno")
    var ret_code: Int = 0

    @SerializedName("errmsg")
    var ret_msg: String? = null

    var data: T? = null

    var action: ActionEntity? = null

    /**
     * Only errno 0 counts as success. A body without errno keeps the default 0 and so also passes.
     */
    fun isSuccessful(): Boolean = ret_code == 0
}
