/*
 * Shows a centred popup that displays the manikin's pupil and pulse states and lets the user
 * request changes to them. initPopupContent stores the popup's two label views into
 * PracticeActivity2 fields, so setTv and anything else holding that activity write to the same
 * views. Tapping a label does not change its text. It sends a JSON command through
 * Application.sendMsg, and the text changes only when setTv is called with a new code.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.telvoto.baselibrary.dialog.BaseCenterPopup
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.app.Application

import org.json.JSONObject

class LifeDialog(private val activity: PracticeActivity2, private var eyeData: String, private var heartData: String,
    context: Context, layId: Int) : BaseCenterPopup(context, layId) {

    /**
     * Maps a state code onto label text. Type 1 sets the pupil label ("1" focused, "2" dilated),
     * and type 2 sets the pulse label ("1" stopped, "2" beats on compression, "3" beating). Any
     * other type or code leaves the text as it was, and a null view field is skipped.
     */
    override fun setTv(data: String, type: Int) {
        super.setTv(data, type)
        when (type) {
            1 -> {
                if (data == "1") activity.tvEyeFeature?.text = "聚焦" else if (data == "2") activity.tvEyeFeature?.text = "散大"
            }
            2 -> {
                if (data == "1") activity.tvHeartFeature?.text = "停止跳动" else if (data == "2") activity.tvHeartFeature?.text = "按压就跳动" else if (data == "3") activity.tvHeartFeature?.text = "跳动"
            }
        }
    }

    override fun initPopupContent() {
        super.initPopupContent()
        activity.tvEyeFeature = findViewById<TextView>(R.id.tv_eye_feature)
        activity.tvHeartFeature = findViewById<TextView>(R.id.tv_heart_feature)

        val imgCancel = findViewById<ImageView>(R.id.img_cancel)
        imgCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })

        // The initial text comes from the constructor's eyeData. A value other than "1" or "2"
        // keeps whatever text the layout already has.
        if (eyeData.equals("1")){
            activity.tvEyeFeature!!.text = "聚焦"
        } else if (eyeData.equals("2")){
            activity.tvEyeFeature!!.text = "散大"
        }

        activity.tvEyeFeature!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Requests the opposite pupil state: a focused label sends 2, a dilated label
                // sends 1, and any other text sends 0.
                var type = 1
                if (activity.tvEyeFeature!!.getText().equals("聚焦")) {
                    type = 2
                } else {
                    if (activity.tvEyeFeature!!.getText().equals("散大")){
                        type = 1
                    }
                    else
                        type = 0

                }
                val obj = JSONObject()
                obj.put("act", "CPR_setRobotPupilStatus")
                obj.put("pupil_status", type)
                obj.put("dummy_id", activity.dummy_id)
                obj.put("uid", activity.uid)
                // tid is the activity's uid for user type "3" and the logged-in uid otherwise.
                obj.put("tid", if(Utils.getUserType().equals("3"))activity.uid else Utils.getUid())
                Application.sendMsg(obj.toString())
            }
        })

        Log.d("TAG", "initPopupContent: $heartData")
        if (heartData.equals("1")){
            activity.tvHeartFeature!!.text = "停止跳动"
        } else if (heartData.equals("2")){
            activity.tvHeartFeature!!.text = "按压就跳动"
        } else if (heartData.equals("3")){
            activity.tvHeartFeature!!.text = "跳动"
        }
        activity.tvHeartFeature!!.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // A label containing the stopped text sends 3, and exactly the beating label sends
                // 1. Anything else, including the beats-on-compression label, sends 0.
                var type = 0
                if (activity.tvHeartFeature!!.getText().contains("停止")) {
                    type = 3
                } else {
                    if (activity.tvHeartFeature!!.getText().equals("跳动")){
                        type = 1
                    }
                }
                val obj = JSONObject()
                obj.put("act", "CPR_setRobotPulseStatus")
                obj.put("pulse_status", type)
                obj.put("dummy_id", activity.dummy_id)
                obj.put("uid", activity.uid)
                obj.put("tid", if(Utils.getUserType().equals("3"))activity.uid else Utils.getUid())
                Application.sendMsg(obj.toString())
            }
        })

    }
}
