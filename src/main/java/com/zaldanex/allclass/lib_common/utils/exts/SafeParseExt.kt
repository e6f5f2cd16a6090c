package com.zaldanex.allclass.lib_common.utils.exts

/**
 * The text as an Int, ignoring surrounding spaces; null, empty or non-numeric text (including
 * out-of-range numbers) gives 0. For example " 12" gives 12 and "abc" gives 0.
 */
fun String?.toIntSafely(): Int {
    return this?.trim()?.toIntOrNull() ?: 0
}

/**
 * Plain-function form of [String.toIntSafely], for call sites without a receiver.
 */
@JvmName("toIntSafelyOf")
fun toIntSafely(value: String?): Int = value.toIntSafely()
