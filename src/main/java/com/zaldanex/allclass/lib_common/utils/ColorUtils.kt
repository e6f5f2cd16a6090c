package com.zaldanex.allclass.lib_common.utils

import android.graphics.Color

object ColorUtils {

    /**
     * Parses a colour string such as "#RRGGBB" or "#AARRGGBB" (the leading '#' may be left out).
     * Null, empty or unparsable text gives defaultColor.
     */
    fun str2color(colorStr: String?, defaultColor: Int): Int {
        val text = colorStr?.trim()
        if (text.isNullOrEmpty()) {
            return defaultColor
        }
        return try {
            Color.parseColor(if (text.startsWith("#")) text else "#$text")
        } catch (e: IllegalArgumentException) {
            defaultColor
        }
    }
}
