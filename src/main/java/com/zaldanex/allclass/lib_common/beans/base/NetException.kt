/*
 * Same shape as ApiException: a code plus a message, where the overridden message returns msg
 * alone, not the formatted text.
 */
package com.zaldanex.allclass.lib_common.beans.base

class NetException(
    private val code: Int,
    private val msg: String?
) : Exception(String.format("code=%s, message=%s", code, msg)) {


    public fun getCode(): Int {
        return code
    }


    override val message: String?
        get() = msg
}
