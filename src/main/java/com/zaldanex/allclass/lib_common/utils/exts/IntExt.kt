/*
 * Converts dp values to pixels using the system display density.
 */
package com.zaldanex.allclass.lib_common.utils.exts

import android.content.res.Resources

val Float.toPx: Float
    get() = this * Resources.getSystem().displayMetrics.density

/**
 * Truncates toward zero: 3 at density 2.75 gives 8.25, then 8.
 */
val Int.toPx: Int
    get() = this.toFloat().toPx.toInt()
