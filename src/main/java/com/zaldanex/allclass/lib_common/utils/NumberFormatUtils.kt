/*
 * Formats counts for display, using DecimalFormat patterns that are built anew on each call.
 */
package com.zaldanex.allclass.lib_common.utils

import java.math.RoundingMode
import java.text.DecimalFormat

object NumberFormatUtils {
    /**
     * 达到百万时以万、亿为单位格式化
     */
    fun formatCount(num: Long): String {
        // Values below one million are shown in full. For example, 1234567 becomes 123.4567 and
        // then "123.4万", and 150000000 becomes "1.5亿".
        return if (num < 1000000L) {
            num.toString()
        } else if (num < 100000000L) {
            formatInner(num/10000.0, "万")
        } else {
            formatInner(num/100000000.0, "亿")
        }
    }

    private fun formatInner(data: Double, tail: String): String {
        val num = DecimalFormat("#.0")
        // Rounding DOWN truncates, so 123.46 shows as 123.4, and a count is never shown larger
        // than it is.
        num.roundingMode = RoundingMode.DOWN
        return num.format(data) + tail
    }

    /**
     * 添加千分位
     * @param num Long
     * @return String
     */
    fun addDelimiter(num: Long): String {
        val numberFormat = DecimalFormat()
        numberFormat.applyPattern("#,###")
        return numberFormat.format(num)
    }

    /**
     * 添加千分位
     * @param num Double
     * @return String
     */
    fun addDelimiter(num: Double): String {
        val numberFormat = DecimalFormat()
        // With the default HALF_EVEN rounding, fractions are dropped from the output, so 1234.56
        // becomes "1,235".
        numberFormat.applyPattern("#,###")
        return numberFormat.format(num)
    }

    /**
     * 转成千分位格式 每三位一个逗号
     * @param str String
     * @return String
     */
    fun getAmountFormatString(str: String): String? {
        return DecimalFormat("###,###").format(str.toDouble())
    }

    fun formatCharmValue(charmValue: Long): String {
        return if (charmValue > 999999) {
            val decimalFormat = DecimalFormat("#,##0.#")
            decimalFormat.roundingMode = RoundingMode.FLOOR
            // The value is divided as a Float, so 1234567 gives about 123.4567, and FLOOR makes it
            // "123.4万".
            val format = decimalFormat.format(charmValue / (10000.0f))
            format + "万"
        } else {
            // For values up to 999999 the result uses thousands separators, so 999999 becomes
            // "999,999".
            getAmountFormatString(charmValue.toString()) ?: ""
        }
    }
}
