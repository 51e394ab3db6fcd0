/*
 * Runs the practice countdown display for PracticeActivity. Each tick turns the remaining
 * milliseconds into whole seconds, stores them on the activity and redraws the hour, minute and
 * second fields. While aid or replay is active, each tick also starts the heartbeat and sets the
 * blink image from the elapsed seconds. On finish it either writes byte 0 to the work-model
 * characteristic or, in replay, resets the start button. It then zeroes the clock and shows open
 * eyes.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_WORK_MODEL_NOTIFY
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.utils.TimerListener

class PracticeDownTimerListener(private val activity:PracticeActivity): TimerListener {


    override fun onFinish() {
        // Outside replay only the device is told, through the work-model write. In replay only the
        // local start button is reset, and isReplayStart is cleared.
        if (!activity.replay) {    //非回看
            Application.jWebClientService.write(0.toByte(), UUID_WORK_MODEL_NOTIFY)
        } else {
            activity.findViewById<AppCompatTextView>(R.id.cpr_start).setText(R.string.label_mouldsetting_61)
            activity.findViewById<AppCompatTextView>(R.id.cpr_start)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(activity.mContext, R.mipmap.icon_mould_1),
                    null,
                    null,
                    null
                )

            activity.isReplayStart = false
        }

        activity.findViewById<AppCompatTextView>(R.id.time_s).text = "00"
        activity.findViewById<AppCompatTextView>(R.id.time_m).text = "00"
        activity.findViewById<AppCompatTextView>(R.id.time_h).text = "00"

        activity.findViewById<AppCompatImageView>(R.id.practice_blink)
            .setImageResource(R.drawable.blink_open)
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division drops the partial second, so 4999 ms gives 4. Seconds below 10 get a
        // leading zero.
        activity.countdown_time = millisUntilFinished / 1000
        activity.totalTime= activity.countdown_time
        activity.findViewById<AppCompatTextView>(R.id.time_s).text =
        if (activity.countdown_time % 60> 9) (activity.countdown_time % 60).toString()
            else "0"+(activity.countdown_time % 60)

        // From 3600 s minutes wrap into hours: 3725 s gives 62 minutes, shown as "02" minutes and
        // "01" hours. Below that, minutes are not wrapped and hours show "00".
        if (activity.countdown_time / 60 > 59) {
            activity.findViewById<AppCompatTextView>(R.id.time_m).text =
                if ((activity.countdown_time / 60 % 60) > 9)
                    (activity.countdown_time / 60 % 60).toString()
                else "0${activity.countdown_time / 60 % 60}"

            activity.findViewById<AppCompatTextView>(R.id.time_h).text =
                if ((activity.countdown_time / 60 / 60) > 9)
                    (activity.countdown_time / 60 / 60).toString()
                else "0${activity.countdown_time / 60 / 60}"
        } else {
            // Below 3600 s the hour field stays 00, so 125 s shows 00:02:05.
            activity.findViewById<AppCompatTextView>(R.id.time_m).text = if ((activity.countdown_time / 60) > 9)
                (activity.countdown_time/ 60).toString() else "0${activity.countdown_time / 60}"
            activity.findViewById<AppCompatTextView>(R.id.time_h).text = "00"
        }

        // 开始心跳判断
        if (activity.aidStatus || activity.isReplayStart) {
            // This is called again on every tick while either flag holds, not just once.
            activity.practiceHeart().start()

            //眨眼
            if (activity.op_time - activity.totalTime ==  activity.op_time.toLong() ){
                activity.findViewById<AppCompatImageView>(R.id.practice_blink)
                    .setImageResource(R.drawable.blink_open)
            }else if(activity.op_time -  activity.totalTime >= 3 && (activity.op_time -  activity.totalTime) % 3 >0 ) {
                activity.findViewById<AppCompatImageView>(R.id.practice_blink)
                    .setImageResource(R.drawable.blink_close)
                activity.findViewById<AppCompatImageView>(R.id.practice_blink).postDelayed({
                    activity.findViewById<AppCompatImageView>(R.id.practice_blink)
                        .setImageResource(R.drawable.blink_open)
                }, 200)
            }else{
                activity.findViewById<AppCompatImageView>(R.id.practice_blink)
                    .setImageResource(R.drawable.blink_open)
            }
        }
    }
}
