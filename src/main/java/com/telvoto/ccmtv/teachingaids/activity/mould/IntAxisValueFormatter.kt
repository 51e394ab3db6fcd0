/*
 * toInt truncates toward zero, so -2.7 shows as -2.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * 数值标签取整显示，例如 55.8 → 55
 */
class IntAxisValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = value.toInt().toString()
}
