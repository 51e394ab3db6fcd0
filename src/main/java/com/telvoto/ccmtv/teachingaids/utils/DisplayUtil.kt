/*
 * Each call reads the context's current display metrics; nothing is cached between calls.
 */
package com.telvoto.ccmtv.teachingaids.utils

import android.content.Context

/**
 * 屏幕尺寸 (像素)
 */
object DisplayUtil {

    fun getScreenWidthPx(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeightPx(context: Context): Int = context.resources.displayMetrics.heightPixels
}
