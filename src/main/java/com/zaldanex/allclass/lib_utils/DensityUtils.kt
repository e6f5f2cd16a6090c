/*
 * Converts dp values to pixels and reads the screen size from a context's display metrics, using
 * the system resources when the context is null.
 */
package com.zaldanex.allclass.lib_utils

import android.content.Context
import android.content.res.Resources

object DensityUtils {

    /**
     * dp转px，四舍五入
     */
    @JvmStatic
    fun dp2px(context: Context?, dpValue: Float): Int {
        val scale = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5 = 28.0, so 28.
        return (dpValue * scale + 0.5f).toInt()
    }

    @JvmStatic
    fun dp2px(context: Context?, dpValue: Int): Int = dp2px(context, dpValue.toFloat())

    @JvmStatic
    fun getScreenWidth(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int =
        (context?.resources ?: Resources.getSystem()).displayMetrics.heightPixels
}
