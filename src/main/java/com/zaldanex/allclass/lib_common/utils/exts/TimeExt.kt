/*
 * Turns millisecond timestamps into short labels for lists. getImMsgFormatTime compares against
 * local midnight of today and of yesterday built with Calendar. formatTime compares formatted
 * calendar-day strings instead. Both fall back to a month-day form within the current year and a
 * full date otherwise, and they take their labels from app string resources through AppContext.
 */
package com.zaldanex.allclass.lib_common.utils.exts

import com.zaldanex.allclass.lib_common.AppContext
import com.zaldanex.allclass.lib_common.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 聊天列表时间格式化
 * @param time Long
 * @param showNow Boolean
 * @return String
 */
fun getImMsgFormatTime(time: Long, showNow: Boolean): String {
    // Zero means there is no timestamp, so it yields an empty label even when showNow is set.
    if (time == 0L) {
        return ""
    }
    val now = Calendar.getInstance()
    val nowYear: Int = now.get(Calendar.YEAR)

    val systemTimeStartTime = Calendar.getInstance()
    systemTimeStartTime[Calendar.YEAR] = now[Calendar.YEAR]
    systemTimeStartTime[Calendar.MONTH] = now[Calendar.MONTH]
    systemTimeStartTime[Calendar.DATE] = now[Calendar.DATE]
    systemTimeStartTime[Calendar.HOUR_OF_DAY] = 0
    systemTimeStartTime[Calendar.MINUTE] = 0
    systemTimeStartTime[Calendar.SECOND] = 0

    val yesterdayDayStartTime = Calendar.getInstance()
    yesterdayDayStartTime[Calendar.YEAR] = now[Calendar.YEAR]
    yesterdayDayStartTime[Calendar.MONTH] = now[Calendar.MONTH]
    // On the first of a month DATE becomes 0, and the lenient Calendar rolls it back to the
    // previous month's last day.
    yesterdayDayStartTime[Calendar.DATE] = now[Calendar.DATE] - 1
    yesterdayDayStartTime[Calendar.HOUR_OF_DAY] = 0
    yesterdayDayStartTime[Calendar.MINUTE] = 0
    yesterdayDayStartTime[Calendar.SECOND] = 0

    val time1 = Calendar.getInstance()
    time1.timeInMillis = time
    val date = Date(time)

    return when {
        // showNow takes precedence over every other case.
        showNow -> {
            AppContext.context.getString(R.string.time_just)
        }
        // For example, at 10:00 a message from 08:15:30 today prints "08:15:30", one from 22:00
        // yesterday prints the yesterday string, and an older one from this year prints like
        // "03-07".
        time1.after(systemTimeStartTime) -> {
            SimpleDateFormat("HH:mm:ss").format(date)
        }
        (time1.before(systemTimeStartTime) && time1.after(yesterdayDayStartTime)) -> {
            AppContext.context.getString(R.string.time_yesterday)
        }
        else -> {
            if (nowYear == time1[Calendar.YEAR]) {
                SimpleDateFormat("MM-dd").format(date)
            } else {
                SimpleDateFormat("yyyy-MM-dd").format(date)
            }
        }
    }
}

/**
 * Returns "HH:mm" for today, the yesterday string joined directly to "HH:mm" for yesterday, "MM-dd
 * HH:mm" within the current year and "yyyy-MM-dd HH:mm" otherwise; any exception gives an empty
 * string.
 */
fun formatTime(time: Long): String {
    try {
        val md = SimpleDateFormat("yyyy-MM-dd")
        val hm = SimpleDateFormat("HH:mm")
        val withoutYear = SimpleDateFormat("MM-dd HH:mm")
        val fullDate = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val dateTime = Date(time)
        // Yesterday is taken as exactly 24 hours ago and then compared only by its formatted day.
        val dateYes = Date(Date().time - 1000 * 60 * 60 * 24)
        val dayTime = md.format(dateTime)
        val dayToday = md.format(Date())
        val dayYes = md.format(dateYes)
        return when {
            dayTime == dayToday -> {
                hm.format(dateTime)
            }
            dayTime == dayYes -> {
                "${AppContext.context.getString(R.string.time_yesterday)}${hm.format(dateTime)}"
            }
            // Date.year counts from 1900, but only equality with the current year matters here.
            dateTime.year == Date(System.currentTimeMillis()).year -> {
                withoutYear.format(dateTime)
            }
            else -> fullDate.format(dateTime)
        }
    } catch (e: Exception) {
        return ""
    }
}
