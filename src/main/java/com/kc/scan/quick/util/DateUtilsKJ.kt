/*
 * Formats epoch milliseconds in the default time zone, making a fresh SimpleDateFormat on every
 * call.
 */
package com.kc.scan.quick.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtilsKJ {

    /**
     * 毫秒时间转成 yyyyMMddHHmmss，用作文件标题的时间后缀
     */
    fun convertMsToDate(ms: Long): String =
        SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date(ms))
}
