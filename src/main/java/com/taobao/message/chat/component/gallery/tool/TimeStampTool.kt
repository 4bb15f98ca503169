/*
 * Converts between millisecond timestamps and date strings using SimpleDateFormat in the default
 * locale and time zone, with a new formatter on each call. transToWeek puts week-of-month after a
 * colon, which DataProcessor splits off.
 */
package com.taobao.message.chat.component.gallery.tool

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date

object TimeStampTool {

    @JvmStatic
    fun transToTimeStamp(date: String): Long {
        val sdf : SimpleDateFormat = SimpleDateFormat("yy-MM-dd-HH-mm-ss")
        val date: Date = sdf.parse(date, ParsePosition(0))
        return date.time
    }

    @JvmStatic
    fun transToWeek(time: Long): String {
        return SimpleDateFormat("yy/MM:WW").format(time)
    }

    @JvmStatic
    fun transToYearMonth(time: Long): String {
        return SimpleDateFormat("yy/MM").format(time)
    }
}
