/*
 * Counts down against SystemClock.elapsedRealtime, with ticks posted to a main-looper Handler. run
 * fixes the end time and posts tick; tick calls onTick at each interval with the time left, and
 * onFinish once that time reaches zero. pause stores the time left and cancels; resume hands that
 * stored time to run. Each cancel raises generation, which stops ticks from an earlier run from
 * posting again.
 */
package com.telvoto.ccmtv.teachingaids.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * 可暂停的倒计时：start 从 millisInFuture 开始，pause 记下剩余时间，resume 从剩余时间继续。
 * 回调在主线程执行。
 */
class LCountDownTimer(
    private var millisInFuture: Long,
    private val countDownInterval: Long,
    private val listener: TimerListener
) {
    private val handler = Handler(Looper.getMainLooper())
    private var stopTimeInFuture = 0L
    private var millisLeft = 0L
    private var running = false
    private var paused = false
    // Raised by every start/cancel, so a tick from an earlier run never schedules another one.
    private var generation = 0

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            val gen = generation
            val left = stopTimeInFuture - SystemClock.elapsedRealtime()
            if (left <= 0) {
                running = false
                listener.onFinish()
            } else if (left < countDownInterval) {
                handler.postDelayed(this, left)
            } else {
                listener.onTick(left)
                // onTick may call cancel or start; the generation check then stops this run from
                // posting a second tick chain.
                if (running && gen == generation) handler.postDelayed(this, countDownInterval)
            }
        }
    }

    /** 下次 start 使用的总时长 */
    fun setMillisInFuture(millisInFuture: Long) {
        this.millisInFuture = millisInFuture
    }

    fun start() {
        cancel()
        // A zero or negative duration calls onFinish at once, synchronously, and posts nothing.
        if (millisInFuture <= 0) {
            listener.onFinish()
            return
        }
        run(millisInFuture)
    }

    fun pause() {
        if (!running) return
        // This can be zero or less if the end passed before tick ran; resume then finishes on its
        // first tick.
        millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime()
        cancel()
        paused = true
    }

    /** 只恢复暂停中的倒计时 */
    fun resume() {
        if (!paused) return
        paused = false
        run(millisLeft)
    }

    fun cancel() {
        generation++
        running = false
        paused = false
        handler.removeCallbacks(tick)
    }

    private fun run(millis: Long) {
        running = true
        stopTimeInFuture = SystemClock.elapsedRealtime() + millis
        handler.post(tick)
    }
}
