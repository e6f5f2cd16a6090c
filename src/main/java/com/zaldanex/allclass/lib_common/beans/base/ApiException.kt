/*
 * Pairs an integer code with a message; the overridden message returns msg alone, not the
 * formatted "code=…, message=…" text.
 */
package com.zaldanex.allclass.lib_common.beans.base

class ApiException(
    private val code: Int,
    private val msg: String?
) : Exception(String.format("code=%s, message=%s", code, msg)) {

    public fun getCode(): Int {
        return code
    }

    override val message: String?
        get() = msg
}
