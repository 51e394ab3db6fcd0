package com.telvoto.baselibrary.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 时间工具
 */
object TimeUtil {
    /** 当前时间，按 pattern 格式化，例如 "yyyy-MM-dd HH:mm:ss" */
    fun getCurrentDate(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())
}
