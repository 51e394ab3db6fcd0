package com.telvoto.ccmtv.teachingaids.utils

/**
 * LCountDownTimer 的回调
 */
interface TimerListener {
    /** 每个间隔回调一次，millisUntilFinished 为剩余毫秒 */
    fun onTick(millisUntilFinished: Long)

    /** 倒计时结束 */
    fun onFinish()
}
