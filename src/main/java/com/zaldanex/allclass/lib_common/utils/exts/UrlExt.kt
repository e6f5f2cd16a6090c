package com.zaldanex.allclass.lib_common.utils.exts

import android.net.Uri

/**
 * The decoded value of the query parameter key in this url, or null when the url has no such
 * parameter or cannot carry a query (e.g. "mailto:"). For example
 * "https://h.example/a?show_title=0".getQueryParamsByKey("show_title") gives "0".
 */
fun String.getQueryParamsByKey(key: String): String? {
    return try {
        Uri.parse(this).getQueryParameter(key)
    } catch (e: Exception) {
        null
    }
}
