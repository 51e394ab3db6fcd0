/*
 * Drives the practice screen's countdown. Each tick rewrites the hour, minute and second fields
 * and, while aid or replay is running, animates the blink image. When the countdown finishes, it
 * either tells the server the session ended or resets the replay button. All decisions read state
 * held on PracticeActivity2 (aidStatus, isReplayStart, replay, op_time and the ids sent to the
 * server) at callback time, so changing those fields changes the timer's behaviour mid-run.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import android.os.CountDownTimer

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.app.Application

import org.json.JSONObject

class PracticeCountDownTimer(private val activity: PracticeActivity2, millisInFuture:Long, countDownInterval:Long):
    CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // Whole seconds left, truncated. For example, 3725000 ms gives 3725, shown as 01:02:05,
        // and 125000 ms gives 125, shown as 00:02:05.
        val second = millisUntilFinished / 1000
        activity.findViewById<AppCompatTextView>(R.id.time_s).text = if(second % 60 > 9) {
            "${second % 60}"
        } else {
            "0${second % 60}"
        }
        // While 60 or more minutes remain, time_h shows the hours. Below that, time_m shows the
        // total minutes and time_h shows "00".
        if(second / 60 > 59) {
            activity.findViewById<AppCompatTextView>(R.id.time_m)
                .text = if(second / 60 % 60 > 9) {
                "${second / 60 % 60}"
            } else {
                "0${second / 60 % 60}"
            }
            activity.findViewById<AppCompatTextView>(R.id.time_h)
                .text = if(second / 60 / 60 > 9) {
                "${second / 60 / 60}"
            } else {
                "0${second / 60 / 60}"
            }
        } else {
            activity.findViewById<AppCompatTextView>(R.id.time_m)
                .text = if(second / 60  > 9) {
                "${second / 60}"
            } else {
                "0${second / 60}"
            }
            activity.findViewById<AppCompatTextView>(R.id.time_h).text = "00"
        }
        // Blink pattern, using elapsed = op_time - second. The eyes show open when elapsed equals
        // op_time (second 0), is below 3, or is a multiple of 3. Otherwise they close and reopen
        // 200 ms later. With op_time 60, second 55 (elapsed 5) blinks and second 54 (elapsed 6)
        // stays open.
        if (activity.aidStatus || activity.isReplayStart) {
            activity.practiceHeart().start()
            if (activity.op_time - second == activity.op_time.toLong()) {
                activity.findViewById<AppCompatImageView>(R.id.practice_blink)
                    .setImageResource(R.drawable.blink_open)
            } else if (activity.op_time - second >= 3 && (activity.op_time - second) % 3 > 0) {
                activity.findViewById<AppCompatImageView>(R.id.practice_blink)
                    .setImageResource(R.drawable.blink_close)
                activity.findViewById<AppCompatImageView>(R.id.practice_blink).postDelayed({
                    activity.findViewById<AppCompatImageView>(R.id.practice_blink)
                        .setImageResource(R.drawable.blink_open)
                }, 200)
            } else {
                activity.findViewById<AppCompatImageView>(R.id.practice_blink)
                    .setImageResource(R.drawable.blink_open)
            }
        }
    }

    override fun onFinish() {
        // Outside replay, sends CPR_setRobotEnd with the session ids. In replay, restores the
        // start button's label and icon and clears isReplayStart, which also stops the blink
        // branch in onTick unless aidStatus is set.
        if(!activity.replay) {
            val json = JSONObject()
            json.put("act", "CPR_setRobotEnd")
            json.put("uid", activity.uid)
            json.put("tid", if(Utils.getUserType().equals("3"))activity.uid else Utils.getUid())
            json.put("hosid", Utils.getHosid())
            json.put("dummy_id", activity.dummy_id)
            json.put("type", activity.type)
            json.put("connect_id", activity.connect_id)
            Application.sendMsg(json.toString())
        } else {
            activity.findViewById<AppCompatTextView>(R.id.cpr_start).setText(R.string.label_mouldsetting_61)
            activity.findViewById<AppCompatTextView>(R.id.cpr_start).setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(activity.mContext, R.mipmap.icon_mould_1),null,null,null)
            activity.isReplayStart = false
        }
            // Runs after either branch so the image ends on the open frame.
            activity.findViewById<AppCompatImageView>(R.id.practice_blink)
                .setImageResource(R.drawable.blink_open)
    }
}
