/*
 * Supplies the current time in seconds or milliseconds and turns counts of seconds into clock
 * strings. getTime(Int) zero-pads every field and switches from mm:ss to hh:mm:ss at one hour.
 * toClock always shows the hour without padding and can use Chinese unit words instead of colons.
 */
package com.zaldanex.allclass.lib_common.utils

object TimeUtils {

    fun getYYTime(): String {
        // Integer division drops the milliseconds, so 1700000000999 becomes "1700000000".
        return (System.currentTimeMillis() / 1000).toString()
    }


    /**
     * 获取毫秒数
     */
    fun getTime(): Long {
        return System.currentTimeMillis()
    }

    fun getTime(second: Int): String {
        // Negative input takes the first branch, so -5 gives "00:0-5".
        when {
            second < 10 -> {
                return "00:0$second"
            }
            second < 60 -> {
                return "00:$second"
            }
            // For under one hour, 125 gives minute 2 and seconds 5, then "02:05"; 754 gives
            // "12:34".
            second < 60 * 60 -> {
                val minute = second / 60
                val seconds = second - minute * 60
                return when {
                    minute < 10 -> {
                        when {
                            seconds < 10 -> {
                                "0$minute:0$seconds"
                            }
                            else -> {
                                "0$minute:$seconds"
                            }
                        }
                    }
                    else -> {
                        when {
                            seconds < 10 -> {
                                "$minute:0$seconds"
                            }
                            else -> {
                                "$minute:$seconds"
                            }
                        }
                    }
                }
            }
        }
        // For one hour or more, 3725 gives hour 1, remainder 125, m 2 and s 5, so "01:02:05".
        // Hours of 100 or more print all their digits.
        val hour = second / 3600
        val sec = second - hour * 3600
        val m = sec / 60
        val s = sec - m * 60
        return when {
            hour < 10 -> {
                when {
                    m < 10 -> {
                        when {
                            s < 10 -> {
                                "0$hour:0$m:0$s"
                            }
                            else -> {
                                "0$hour:0$m:$s"
                            }
                        }
                    }
                    else -> {
                        when {
                            s < 10 -> {
                                "0$hour:$m:0$s"
                            }
                            else -> {
                                "0$hour:$m:$s"
                            }
                        }
                    }
                }
            }
            else -> {
                when {
                    m < 10 -> {
                        when {
                            s < 10 -> {
                                "$hour:0$m:0$s"
                            }
                            else -> {
                                "$hour:0$m:$s"
                            }
                        }
                    }
                    else -> {
                        when {
                            s <  10 -> {
                                "${hour}:$m:0$s"
                            }
                            else -> {
                                "${hour}:$m:$s"
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 将秒数转换为时钟格式
     */
    fun toClock(millisUntilFinished: Int, unit: Int = 0): String {
        // The value is split as seconds: 3725 gives hour 1, minute 2 and seconds 5.
        var hour: Int = (millisUntilFinished / (60 * 60)).toInt()
        var minute = (millisUntilFinished % (60 * 60) / 60).toInt()
        var seconds = (millisUntilFinished % (60 * 60) % 60).toInt()
        if (seconds >= 60) {
            seconds %= 60
            minute += seconds / 60
        }
        if (minute >= 60) {
            minute %= 60
            hour += minute / 60
        }
        // Hours are never padded while minutes and seconds are, so 3725 becomes "1:02:05".
        val strHour = if (hour < 10) hour.toString() else hour.toString()
        val strMinute = if (minute < 10) "0$minute" else minute.toString()
        val strSecond: String = if (seconds < 10) "0$seconds" else seconds.toString()
        return StringBuilder().also {
            // Any unit other than 0 switches to unit words, giving "1小时02分05秒" for 3725.
            if (unit == 0) {
                it.append(strHour)
                it.append(":")
                it.append(strMinute)
                it.append(":")
                it.append(strSecond)
            } else {
                it.append(strHour)
                it.append("小时")
                it.append(strMinute)
                it.append("分")
                it.append(strSecond)
                it.append("秒")
            }
        }.toString()
    }


}
