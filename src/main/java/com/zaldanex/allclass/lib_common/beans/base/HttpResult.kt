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

    /**
     * Throws ApiException unless the result is a success.
     */
    fun bRet() {
        if (!isSuccessful()) throw ApiException(ret_code, ret_msg ?: "")
    }

    /**
     * The payload, the same value as data.
     */
    val mExtraData: T?
        get() = data
}
