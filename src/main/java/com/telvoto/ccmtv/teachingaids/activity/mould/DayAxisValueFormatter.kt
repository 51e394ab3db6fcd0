/*
 * Turns a chart x value into a minutes:seconds axis label.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.formatter.ValueFormatter
import com.telvoto.ccmtv.teachingaids.constant.ChartConstant

/**
 * X 轴时间标签：每个点间隔 ChartConstant.time 秒（80 ms），第 x 个点显示为 分:秒，例如 750 → 01:00
 */
class DayAxisValueFormatter(private val chart: BarLineChartBase<*>) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        // Truncates to whole seconds, then splits them: 125 s gives 125/60 = 2 and 125%60 = 5,
        // shown as 02:05.
        val second = (value * ChartConstant.time).toInt()
        return String.format("%02d:%02d", second / 60, second % 60)
    }
}
