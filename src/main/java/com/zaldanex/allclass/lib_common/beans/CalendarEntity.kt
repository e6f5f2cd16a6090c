/*
 * Holds a calendar event whose values can be read but not changed from outside the class, because
 * setters are private and title and description are val.
 */
package com.zaldanex.allclass.lib_common.beans

class CalendarEntity {

    var begintime: Long = 0
        private set
    var endtime: Long = 0
        private set
    val title: String = "" //日历标题
    val description: String = ""   //日历描述
    var remind_minutes = 0 //日历提醒的时间 单位：分钟
        private set

}
