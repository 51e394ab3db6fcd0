/*
 * Popup that shows the pupil and heartbeat states as text labels, with a cancel icon that
 * dismisses it. Tapping a label writes a command byte to the matching characteristic through
 * Application.jWebClientService. The label text changes only in initPopupContent, from the
 * constructor strings, or in later setTv calls.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.telvoto.baselibrary.dialog.BaseCenterPopup
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_PULSE_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_PUPIL_NOTIFY
import com.telvoto.ccmtv.teachingaids.app.Application

/**
 * 感官设置弹窗
 */
class PracticeLifeDialog(private val activity: PracticeActivity,private val eyeData:String,private  val heartData:String,context: Context, layId: Int) : BaseCenterPopup(context, layId){

    var tvEyeFeature: TextView? = null//瞳孔类型
    var tvHeartFeature:TextView ?=null//心跳类型
    override fun initPopupContent() {
        super.initPopupContent()
        tvEyeFeature = findViewById(R.id.tv_eye_feature)
        tvHeartFeature = findViewById(R.id.tv_heart_feature)
        findViewById<ImageView>(R.id.img_cancel).setOnClickListener{dismiss()  }
        // Eye code "1" shows focused and any other code shows dilated. Heart code "3" shows
        // beating and any other code shows stopped.
        if (eyeData == "1"){//聚焦
            tvEyeFeature!!.setText("聚焦")
        }else{//散大
            tvEyeFeature!!.setText("散大")
        }

        if (heartData == "3"){//跳动
            tvHeartFeature!!.setText("跳动")
        }else{//停止跳动
            tvHeartFeature!!.setText("停止跳动")
        }



        // The byte written depends on the shown text: focused sends 2 and dilated sends 1 on the
        // pupil characteristic, and the tap does not relabel. Any other text shows an error toast.
        tvEyeFeature!!.setOnClickListener{
            if (tvEyeFeature!!.text == "聚焦"){
                Application.jWebClientService.write(2.toByte(),UUID_PUPIL_NOTIFY)

            }else if(tvEyeFeature!!.text == "散大"){
                Application.jWebClientService.write(1.toByte(),UUID_PUPIL_NOTIFY)

            }else{
                UIToast.showMessage("系统错误，请稍后再试")
            }
        }


        // Beating sends 1 and any other text sends 3 on the pulse characteristic.
        tvHeartFeature!!.setOnClickListener{
            if (tvHeartFeature!!.text == "跳动"){
                Application.jWebClientService.write(1.toByte(),UUID_PULSE_NOTIFY)
            }else{
                Application.jWebClientService.write(3.toByte(),UUID_PULSE_NOTIFY)

            }

        }
    }

    override fun setTv(data: String, type: Int) {
        super.setTv(data, type)
        // The views are looked up here as well, in case initPopupContent has not yet set them.
        // Type 1 updates the eye label, type 2 the heart label, and other types change neither.
        if ( tvEyeFeature == null)
            tvEyeFeature = findViewById(R.id.tv_eye_feature)
        if (tvHeartFeature == null)
            tvHeartFeature = findViewById(R.id.tv_heart_feature)

        if (type == 1){
            if (data == "1"){//聚焦
                tvEyeFeature!!.setText("聚焦")
            }else{//散大
                tvEyeFeature!!.setText("散大")
            }
        }else if(type == 2){
            if (data == "3"){//跳动
                tvHeartFeature!!.setText("跳动")
            }else{//停止跳动
                tvHeartFeature!!.setText("停止跳动")
            }
        }

    }
}
