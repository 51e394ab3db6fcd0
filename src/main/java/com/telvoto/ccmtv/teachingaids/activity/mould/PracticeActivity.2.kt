package com.telvoto.ccmtv.teachingaids.activity.mould

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.dialog.BaseCenterPopup
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.TimeUtil
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_WORK_MODEL_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeSettingModel
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.constant.CPRVoicePlay
import com.telvoto.ccmtv.teachingaids.dialog.BlueBreakDialog
import com.telvoto.ccmtv.teachingaids.room.DbManger
import com.telvoto.ccmtv.teachingaids.utils.BlueUtils
import com.telvoto.ccmtv.teachingaids.utils.LCountDownTimer
import org.json.JSONObject

class PracticeActivity : BaseActivity(), OnChartValueSelectedListener {

    var type: String = "1"
    var dummy_id: String = ""

    var practiceSettingModel: PracticeSettingModel? = null

    var pop: BaseCenterPopup? = null

    /** 操作数据 */
    private var startTime = "0000-00-00 00:00:00"//开始时间
    private var achievement_id = 0//分数ID
    private var needSaveData = true
    internal var aidStatus = false
    private var ble_currentButton = 0
    private var ble_currentPress = 0f
    private var ble_currentBlow = 0f
    private var ble_tempPressCenter = true
    private var ble_tempIsCalculateResult = false
    private val ble_resetValue = 5f
    private var ble_voicePlay = CPRVoicePlay.none
    private var ble_isPressMin = true//按压是否达到阈值

    private var cprStatus = arrayListOf(0, 0, 0, 0, 0)//呼吸，松手，按压过中间，按压达到此值 5，回弹异常

    private val BarData: MutableList<ByteArray> = ArrayList()

    private var bleBlowPress = 0//0 ，1 ，2 =无 ，有按压 ，有吹气
    private val pressViews: MutableList<View> = ArrayList()
    private val breathViews: MutableList<View> = ArrayList()
    private val kChartGranularity = 0.08f
    var blueBreakDialog: BlueBreakDialog? = null //蓝牙断开dialog

    var downTimer: LCountDownTimer? = null//按压测试整体
    var downTimer2: LCountDownTimer? = null//按压计划倒计时
    private var isReset = false
    private var isReconBlue = false

    /** 收广播 */
    private var chatMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The "message" extra is required; if it is missing, the !! throws inside onReceive.
            var strData = intent.getStringExtra("message")!!
            // The text is encoded to GBK bytes and those bytes are read back as UTF-8 before
            // parsing. Plain ASCII JSON comes through unchanged, because both charsets encode
            // ASCII identically.
            var data = JSONObject(strData.toByteArray(charset("GBK")).toString(Charsets.UTF_8))

            if (data.has("act")) {
                var act = ""
                var data_str = ""
                var result = ""

                // Only replies with code "1" are acted on. Any other reply that carries "msg" is
                // shown as a toast, and messages without "act" are ignored.
                if (data.has("code") && data.getString("code") == "1") {
                    act = data.getString("act")
                    when (act) {
                        "connect_success" -> {
                            isReconBlue = true
                            BlueUtils.blueUtils.writeChar(1, UUID_WORK_MODEL_NOTIFY)
                            BlueUtils.blueUtils.checkSingle()
                            result = String.format("与%s连接成功", data.getString("name"))
                            UIToast.showMessage(result)
                            // These resume the timers that connect_break paused.
                            downTimer?.let { it1 -> it1.resume() }
                            downTimer2?.let { it1 -> it1.resume() }
                            blueBreakDialog?.let { it1 -> it1.cancel() }
                        }
                        "connect_break" -> {
                            downTimer?.let { it1 -> it1.pause() }
                            downTimer2?.let { it1 -> it1.pause() }
                            // The disconnect dialog is created once and then reused for each later
                            // break.
                            if (blueBreakDialog == null) {
                                blueBreakDialog = BlueBreakDialog(mContext)
                            }
                            blueBreakDialog!!.show()
                        }
                        "CPR_heart_status_set" -> {
                            heartData = data.getString("data")
                            // The life dialog opens only once both the heart and pupil values are
                            // non-empty, and never while one is already showing. heartStatus is
                            // true only for "2", and eyeStatus only for "1".
                            if (!heartData.equals("") && !eyeData.equals("")) {
                                heartStatus = heartData.equals("2")
                                if (pop == null) {
                                    showLifeDialog(eyeData, heartData)
                                } else if (!pop!!.isShow()) {
                                    showLifeDialog(eyeData, heartData)
                                }
                            }
                        }
                        "CPR_pupil_status_set" -> {
                            eyeData = data.getString("data")
                            if (!eyeData.equals("")) {
                                eyeStatus = eyeData.equals("1")
                            }
                        }
                        "CPR_heart_status_set_set" -> {
                            data_str = data.getString("data")
                            pop?.setTv(data_str, 2)
                        }
                        "CPR_pupil_status_set_set" -> {
                            data_str = data.getString("data")
                            pop?.setTv(data_str, 1)
                        }
                        "CPR_BLE_set_start" -> {
                            var obj2 = data.getJSONObject("data")
                            // achievement_id comes from the server reply to the start request sent
                            // when the run begins.
                            achievement_id = obj2.getInt("achievement_id")
                        }
                        "CPR_setRobotStart" -> {
                            // connect_success sets isReconBlue, so the first start event after a
                            // reconnect does not restart the timers or send a new start request.
                            // The timers were already resumed on reconnect. The flag is cleared
                            // below either way.
                            if (!isReconBlue) {
                                findViewById<AppCompatTextView>(R.id.cpr_start).setText(R.string.label_mouldsetting_60)
                                findViewById<AppCompatTextView>(R.id.cpr_start).setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    ContextCompat.getDrawable(mContext, R.mipmap.icon_mould_5),
                                    null,
                                    null,
                                    null
                                )
                                isstart = true
                                downTimer?.let { it1 -> it1.start() }
                                downTimer2?.let { it1 -> it1.start() }
                                // practiceSettingModel must be set before a run starts, or the !!
                                // throws here.
                                speech(CPRVoicePlay.start.text, practiceSettingModel!!.voice_remind_flg)
                                val json = JSONObject()
                                json.put("act", "CPR_BLE_set_start")
                                json.put("uid", Utils.getUid())
                                json.put("hosid", Utils.getHosid())
                                json.put("type", type)
                                json.put("dummy_id", dummy_id)
                                Application.sendMsg(json.toString())
                                startTime = TimeUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")
                                // Grade and settings stay disabled for the whole run and are
                                // enabled again in CPR_setRobotEnd.
                                findViewById<AppCompatTextView>(R.id.btn_grade).isEnabled = false
                                findViewById<AppCompatTextView>(R.id.btn_setting).isEnabled = false
                                findViewById<AppCompatTextView>(R.id.btn_grade).alpha = 0.5f
                                findViewById<AppCompatTextView>(R.id.btn_setting).alpha = 0.5f
                            }

                            isReconBlue = false
                        }
                        "CPR_setRobotEnd" -> {
                            findViewById<AppCompatTextView>(R.id.cpr_start).setText(R.string.label_mouldsetting_61)
                            findViewById<AppCompatTextView>(R.id.cpr_start).setCompoundDrawablesRelativeWithIntrinsicBounds(
                                ContextCompat.getDrawable(mContext, R.mipmap.icon_mould_1),
                                null,
                                null,
                                null
                            )
                            downTimer2?.let { it1 -> it1.cancel() }
                            downTimer?.let { it1 -> it1.cancel() }
                            // A reset run skips the voice result, the pulse and pupil update and
                            // the save; isReset is cleared at the end of this branch.
                            if (!isReset) {
                                // If a result was already calculated as a failure, it stays a
                                // failure and calculateResultForBle is not called again.
                                aidStatus = if (ble_tempIsCalculateResult && !aidStatus) {
                                    false
                                } else {
                                    calculateResultForBle()
                                }
                                if (aidStatus) {
                                    speech(CPRVoicePlay.aidSuccessful.text)
                                    ble_voicePlay = CPRVoicePlay.aidSuccessful
                                    changePulseAndPupil(true, true)


                                } else {
                                    speech(CPRVoicePlay.aidFailed.text)
                                    ble_voicePlay = CPRVoicePlay.aidFailed
                                    changePulseAndPupil(false, false)
                                }
                                //保存数据
                                if (needSaveData) {
                                    saveRecordToDB(aidStatus)
                                }

                            }
                            findViewById<AppCompatTextView>(R.id.btn_grade).isEnabled = true
                            findViewById<AppCompatTextView>(R.id.btn_setting).isEnabled = true
                            findViewById<AppCompatTextView>(R.id.btn_grade).alpha = 1f
                            findViewById<AppCompatTextView>(R.id.btn_setting).alpha = 1f
                            isReset = false
                            isstart = false

                        }
                        "CPR_R_button_data_up" -> {
                            data_str = data.getString("data")
                            // Brackets are stripped from the payload, so "[12]" becomes "12".
                            // result starts empty for each message, so values from earlier
                            // messages never run together. Anything left that is not an integer
                            // makes toInt throw.
                            for (ii in 0 until data_str.length) {
                                if (data_str[ii] != '[' && data_str[ii] != ']') {
                                    result += data_str[ii]
                                }
                            }
                            ble_currentButton = result.toInt()
                            pressPosition(ble_currentButton)
                            //区分状态
                            val left = ble_currentButton and 0x01 // 左 1
                            val right = ble_currentButton and 0x02 shr 1 // 右 1
                            val center = ble_currentButton and 0x04 shr 2 // 中心 1
                            val up = ble_currentButton and 0x08 shr 3 // 上 1
                            val down = ble_currentButton and 0x10 shr 4 // 下 1
                            // A centre press returns from onReceive, so no position prompt is
                            // spoken for it.
                            if (center == 1) {
                                ble_tempPressCenter = true
                                return
                            } else {
                                // center is 0 here, so any non-zero value sets the flag to false,
                                // while 0 keeps the previous value.
                                ble_tempPressCenter = if (ble_currentButton == 0) ble_tempPressCenter else (center != 0)
                            }
                            // Only one prompt is chosen, in the order left, right, up, down. If no
                            // bit is set, the previous ble_voicePlay is spoken again.
                            if (left == 1) {
                                ble_voicePlay = CPRVoicePlay.pressUpper
                            } else if (right == 1) {
                                ble_voicePlay = CPRVoicePlay.pressLower
                            } else if (up == 1) {
                                ble_voicePlay = CPRVoicePlay.pressLeft
                            } else if (down == 1) {
                                ble_voicePlay = CPRVoicePlay.pressRight
                            }
                            speech(ble_voicePlay.text, practiceSettingModel!!.voice_remind_flg)
                        }
                        "CPR_R_press_data_up" -> {
                            bleBlowPress = 1
                            data_str = data.getString("data")
                            for (ii in 0 until data_str.length) {
                                if (data_str[ii] != '[' && data_str[ii] != ']') {
                                    result += data_str[ii]
                                }
                            }
                            // Raw values of 5 or below count as no press; above that the value is
                            // scaled by 0.58, so raw 100 gives 58.
                            ble_currentPress = (0.58 * (result.toFloat())).toFloat()
                            ble_currentPress = if (result.toFloat() <= 5) {
                                0f
                            } else {
                                ble_currentPress
                            }
                        }
                        "CPR_R_blow_data_up" -> {
                            bleBlowPress = 2
                            data_str = data.getString("data")
                            for (ii in 0 until data_str.length) {
                                if (data_str[ii] != '[' && data_str[ii] != ']') {
                                    result += data_str[ii]
                                }
                            }
                            needChange = true
                            ble_currentBlow = (11 * result.toFloat())
                            // Raw values of 10 or below count as no breath; above that the value
                            // is scaled by 11, so raw 20 gives 220.
                            ble_currentBlow = if (result.toFloat() <= 10) {
                                0f
                            } else {
                                ble_currentBlow
                            }

                        }
                        "CPR_R_airway_data_up" -> {
                            data_str = data.getString("data")
                            for (ii in 0 until data_str.length) {
                                if (data_str[ii] != '[' && data_str[ii] != ']') {
                                    result += data_str[ii]
                                }
                            }

                            // The value is parsed as an integer before the icon is changed, so a
                            // non-numeric payload throws and the icon is left as it was. Only "1"
                            // selects icon_mould_23.
                            handleAirwayDataForBle(result.toInt())

                            findViewById<AppCompatImageView>(R.id.icon_Airway).setImageResource(
                                if (result == "1") (R.mipmap.icon_mould_23) else (R.mipmap.icon_mould_22)
                            )
                        }
                        "CPR_BLE_total_data_up" -> {
                            var obj2 = data.getJSONObject("data")
                            var trainRecord = DbManger.getDbManger().getTrainRecordDao()
                                .findATrainRecord(obj2.getInt("identifier"))
                            // The record whose id matches the reply's identifier is marked as
                            // synced.
                            trainRecord.setSynced(true)
                            DbManger.getDbManger().getTrainRecordDao().update(trainRecord)
                        }
                    }
                } else if (data.has("msg")) {
                    UIToast.showMessage(data.getString("msg"))
                }
            }
        }
    }

}
