package com.zaldanex.allclass.lib_common.beans.base

/**
 * On success returns errmsg (empty if null) instead of data. Otherwise it throws ApiException.
 */
fun <T> HttpResult<T>.checkDataWithRetmsg(): String {
    return if (isSuccessful()) {
        ret_msg ?: ""
    } else {
        throw ApiException(ret_code, ret_msg ?: "")
    }
}

/**
 * Returns the data, or a new instance of [T] built with its no-arg constructor,
 * or [defaultValue] if neither is available.
 */
inline fun <reified T : Any> HttpResult<T>.checkData(defaultValue: T? = null): T? {
    return if (isSuccessful()) {
        (data as? T) ?: kotlin.runCatching {
            T::class.java.getDeclaredConstructor()?.run {
                isAccessible = true
                newInstance()
            }
        }.getOrNull() ?: defaultValue
    } else {
        throw ApiException(ret_code, ret_msg ?: "")
    }
}
