package com.telvoto.ccmtv.teachingaids.constant

/**
 * 曲线图常量
 */
object ChartConstant {
    /** 空白数据：该时刻无按压或吹气，画线时按 0 绘制 */
    const val kBleBlankData = -1f

    /** 画线间隔（秒）：每 80 ms 一个点 */
    const val time = 0.08
}
