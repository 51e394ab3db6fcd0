/*
 * Runs a CPR practice session against a manikin and replays saved sessions. Broadcast JSON
 * messages from the websocket service set raw press, blow, airway and button values in the ble_*
 * fields. An 80 ms LCountDownTimer tick (downTimer2) consumes those values: it plots them, runs
 * the press and blow peak/valley state machines, stores one sample per tick and streams batches to
 * the PC. When the robot reports the end, calculateResultForBle decides pass or fail, and
 * saveRecordToDB writes the record, its settings and the samples to the database DAOs and uploads
 * them. initUiData must reset the shared counters before each run, and initModelSetting (live) or
 * initData (replay) must load settings and charts before the first tick. In replay the same tick
 * instead pops one stored sample per 80 ms from itemCopy and redraws it.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.dialog.BaseCenterPopup
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.LogUtil
import com.telvoto.baselibrary.utils.TimeUtil
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.data.RobotBleData
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_PULSE_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_PUPIL_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_WORK_MODEL_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeScoreMode
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeSettingModel
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.constant.CPRVoicePlay
import com.telvoto.ccmtv.teachingaids.constant.ChartConstant
import com.telvoto.ccmtv.teachingaids.dialog.BlueBreakDialog
import com.telvoto.ccmtv.teachingaids.room.DbManger
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSetData
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSrcData
import com.telvoto.ccmtv.teachingaids.utils.BlueUtils
import com.telvoto.ccmtv.teachingaids.utils.LCountDownTimer
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil
import com.telvoto.ccmtv.teachingaids.utils.TimerListener
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil
import com.telvoto.ccmtv.teachingaids.widget.OnClickProxy
import java.util.ArrayList
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Practice screen with press and blow charts, counters and timers. In replay mode it loads a saved
 * record and its settings from the database.
 *
 * Implementing OnChartValueSelectedListener obliges this activity to supply the chart's
 * value-selected and nothing-selected callbacks.
 */
class PracticeActivity : BaseActivity(), OnChartValueSelectedListener {

    /**
     * Request code for MouldSettingActivity; onActivityResult also requires the result code to
     * equal the same 1002 before it reloads settings.
     */
    private val REQUEST_CODE = 1002
    /**
     * initUiData and handleIntervalTime set this to true; the CPR_setRobotEnd branch reads it to
     * decide whether saveRecordToDB runs.
     */
    private var needSaveData: Boolean = false          //是否保存数据
    /**
     * Holds "1", "2" or "3" from the bundle. It selects the settings source in initModelSetting
     * and the mode label. Value "2" also switches the press and blow handlers to the cumulative
     * "mod" counting form and enables the frequency check.
     */
    private var type: String = ""                    //模式
    /**
     * Copied into every outgoing JSON message and into the saved record.
     */
    private var dummy_id: String = ""                //设备ID
    //上传数据
    private val lineData = ArrayList<ByteArray>()
    /**
     * Session length in seconds; both timers are built with op_time * 1000 ms. Live mode reads it
     * from op_time in the settings, replay from the record's total_time.
     */
    var op_time: Int = 0 //操作考核时间
    /**
     * Last pupil value received. It must be non-empty before a heart-status message opens the
     * life-features dialog.
     */
    private var eyeData = ""                         //眼动数据
    /**
     * Last heart value received. Together with eyeData it is passed to PracticeLifeDialog.
     */
    private var heartData = ""                       //心率数据
    /**
     * Holds every sample of the session, one per live tick. It is serialized into
     * TrainRecordSrcData and the total upload, and calculateAvgPressBlow scans it.
     */
    private var ble_saveArray = ArrayList<RobotBleData.Data>()       //CPR数据
    /**
     * Holds the same samples as ble_saveArray, but synedToPCForBLE empties it after each batch of
     * five or more is sent.
     */
    private var ble_syncPCArray = ArrayList<RobotBleData.Data>()
    var countdown_time: Long = 0
    /**
     * Treated as seconds remaining. saveRecordToDB and the frequency check take op_time −
     * totalTime as elapsed time, and the early result check needs totalTime ≥ 5.
     */
    var totalTime: Long = 0                //总时长
    /**
     * Settings stored with a replayed record. They are loaded in initData and give the replay
     * chart limits, the press-total label and the voice flag used for replay speech.
     */
    private var trainRecordSetData: TrainRecordSetData? = null

    /**
     * Step scores and the base CPR score. Live mode loads them from Utils JSON in
     * initModelSetting; initUiData and saveRecordToDB read them.
     */
    private var practiceScoreMode: PracticeScoreMode? = null
    /**
     * Scoring rules (thresholds, rates, counts, flags). Most reads use !!, so in live mode it must
     * be loaded by initModelSetting before any tick or broadcast reaches a handler.
     */
    private var practiceSettingModel: PracticeSettingModel? = null
    /**
     * Parsed by Gson from the "TrainRecord" bundle string; stays null when that extra is absent.
     * In replay its identifier keys the sample and settings lookups.
     */
    private var resultData: TrainRecord? = null
    /**
     * Stored samples of the replayed record, decoded once in initData.
     */
    private var item: List<RobotBleData.Data>? = null
    /**
     * Mutable copy of item that the replay tick consumes from the head. A fresh copy is made on
     * each replay start, so replay always restarts from the first sample.
     */
    private var itemCopy: MutableList<RobotBleData.Data>? = null
    private val gson = Gson()

    private var thread: Thread? = null
    private var thread2: Thread? = null
    /**
     * Created in initWidget. The engine becomes usable only after its asynchronous init callback
     * reports SUCCESS.
     */
    private var textToSpeech: TextToSpeech? = null
    //瞳孔 true 有 false 散瞳
    private var eyeStatus: Boolean = false
    //心跳 true 有 false 无
    private var heartStatus: Boolean = false
    /**
     * Pass/fail result of the most recent calculateResultForBle call. CPR_setRobotEnd also reads
     * it to keep an early failure.
     */
    var aidStatus: Boolean = false //开始按钮状态
    /**
     * True between the robot's CPR_setRobotStart and CPR_setRobotEnd messages. It decides whether
     * the start button begins or ends a session, whether check boxes score, and whether clearing
     * data triggers a reset.
     */
    private var isstart: Boolean = false
    /**
     * Set from the bundle. It switches the tick, buttons and check boxes between replay and live
     * behaviour.
     */
    var replay: Boolean = false
    /**
     * Life-features dialog. It is replaced only when absent or not showing, so repeated heart
     * messages do not stack dialogs.
     */
    private var pop: BaseCenterPopup? = null
    //ble数据，画线用的， 画线最大时间为operationTime,
    private var lineTimeCount: Int = 0
    /**
     * Set on connect_success so that the CPR_setRobotStart following a reconnection does not
     * restart the session. CPR_setRobotStart clears it again.
     */
    private var isReconBlue = false //是否重连过

    /**
     * 1 s countdown driven by PracticeDownTimerListener. Paused on connect_break and resumed on
     * connect_success.
     */
    private var downTimer: LCountDownTimer? = null
    /**
     * 80 ms draw/processing tick created in startDrawLineTimer. It is paused and resumed together
     * with downTimer.
     */
    private var downTimer2: LCountDownTimer? = null
    private var needStopSpeek = false//是否重新开始语音播放
    /** 操作数据 */
    private var startTime = "0000-00-00 00:00:00"//开始时间

    //新的变量---------------------------------------------------
    //定位一次配置信息
    private var ble_tempPressCenter = true              //首次是否按压在中心点
    /**
     * Counts completed press cycles (each release back to zero that gets scored). It is shown in
     * pulse_num and saved as pulse_num.
     */
    private var ble_pulseTotalNum: Int = 0
    //按压力度最大值，最小值
    private var ble_pressMin: Float = 0f
    /**
     * Peak tracker of the press waveform. It is set to ble_resetValue when a new rise starts and
     * to 0 after scoring.
     */
    private var ble_pressMax: Float = 0f
    /**
     * True once the press value has dropped to a valley. The next value above the valley then
     * counts as a new press.
     */
    private var ble_isPressMin: Boolean = false
    //按压力度数据上传
    private var ble_pressTotalNum: Int = 0              //上一次计算到这一次计算按压次数
    private var ble_pressBigNum: Int = 0                //上一次计算到这一次计算按压（过大）次数
    private var ble_pressCorrectNum: Int = 0            //上一次计算到这一次计算按压（适中）次数
    private var ble_pressSmallNum: Int = 0              //上一次计算到这一次计算按压（过小）次数
    private var ble_pressSpringbackNum: Int = 0         //上一次计算到这一次计算按压（弹性回弹）次数
    //吹气力度最大值，最小值
    private var ble_blowMin: Float = 0f                 //最小值
    /**
     * Peak of the current blow. After scoring it is reset to ble_resetValue.
     */
    private var ble_blowMax: Float = 0f                 //最大值
    private var ble_isBlowMin: Boolean = false
    //吹气数据上传
    private var ble_blowTotalNum: Int = 0               //上一次计算到这一次计算吹气次数
    private var ble_blowBigNum: Int = 0                 //上一次计算到这一次计算吹气（过大）次数
    private var ble_blowCorrectNum: Int = 0             //上一次计算到这一次计算吹气（适中）次数
    private var ble_blowSmallNum: Int = 0               //上一次计算到这一次计算吹气（过小）次数
    /**
     * Stays true until one gap between accepted actions exceeds interval_time. When interval
     * scoring is on, false makes calculateResultForBle fail.
     */
    private var ble_intervalFill: Boolean = true        //是否开始计算频率
    //开关按钮
    private var ble_currentButton: Int = 0              //检测到的按钮值
    //重设按钮
    private var isReset: Boolean = false
    /**
     * Fixed at 5; being a val, it cannot change at runtime.
     */
    private val ble_resetValue = 5f // 判定是否大于该值
    //声音播放控制
    private var ble_voicePlay = CPRVoicePlay.none
    //按压过程深度
    private var ble_currentPress: Float = 0f

    //气道状态
    private var ble_currentAirway: Int = 0


    /**
     * Starts at cpr_score from the settings. The full result check subtracts one point per
     * incorrect press and blow. saveRecordToDB zeroes it on failure and then adds the step scores.
     */
    var ble_cprSocre: Int = 0         //cpr分数
    /**
     * Latest scaled blow value. The tick zeroes it after use.
     */
    private var ble_currentBlow: Float = 0f
    /**
     * Peak of the last scored blow, copied into every later sample until the next one is scored.
     */
    private var ble_currentBlowMax: Float = 0f
    /**
     * Peak of the last scored press, copied into every later sample until the next one is scored.
     */
    private var ble_currentPressMax: Float = 0f
    private var connect_id: Int = 0

    /**
     * Counts rises since the last scored release. Three rises without a release to 0 trigger the
     * pressNeedToZero prompt, and scoring needs it above 0.
     */
    private var ble_tempPressTotalNum: Int = 0          //已按压总次数

    /**
     * Set when a blow message arrives, so the next tick plots the blow bar instead of a 0 bar.
     */
    private var needChange = false

    private var ble_currentBlowing: Boolean = false
    /**
     * Toggles replay between playing and stopped on the start button.
     */
    var isReplayStart = false
    /**
     * Created on the first connect_break and reused afterwards; connect_success cancels it.
     */
    private var blueBreakDialog: BlueBreakDialog? = null
    /**
     * Taken from the server's CPR_BLE_set_start reply. It is attached to streamed batches and the
     * saved record, and stays 0 until that reply arrives.
     */
    private var achievement_id: Int = 0              //成绩ID

    private var ble_tempPressNum: Int = 0               //上一次计算到这一次计算按压次数
    private var ble_tempBlowNum: Int = 0                 //上一次计算到这一次计算吹气次数
    /**
     * lineTimeCount value at the last accepted press or blow. handleIntervalTime measures the
     * current gap from it.
     */
    private var ble_intervalTime: Int = 0               //间隔时间
    /**
     * Set when the early result check has run once. It keeps that check from running twice and
     * lets CPR_setRobotEnd keep an early failure.
     */
    private var ble_tempIsCalculateResult: Boolean = false
    /**
     * Number of completed press-and-blow cycles. A cycle is closed by the blow handler when the
     * blows exceed blow_times and presses reached press_times.
     */
    private var ble_circleNum: Int = 0
    /**
     * Chooses which handler runs on the next tick: 1 means press, 2 means blow, 0 means none. The
     * tick resets it, so each message is handled on at most one tick.
     */
    private var bleBlowPress = 0//气道压力
    /**
     * Set in initModelSetting; tfLight styles the chart axes. In replay both stay null because
     * initModelSetting is not called there.
     */
    private var tfRegular: Typeface? = null
    private var tfLight: Typeface? = null
    private val barData: List<ByteArray>? = null
    /**
     * Filled by initBlocks from block 12 down to block 1. setBlocks colours from index 0, so the
     * fill starts at block_press_12.
     */
    private val pressViews: MutableList<View> = ArrayList()
    /**
     * Same ordering as pressViews, for the blow level blocks.
     */
    private val breathViews: MutableList<View> = ArrayList()
    /**
     * Fixed at 0.08 (the 80 ms draw tick, in seconds) for the lifetime of the activity.
     */
    private val kChartGranularity = 0.08f
    // CPR 流程
    //按压深度状态
    private var cprStatus = arrayListOf(0, 0, 0, 0, 0)//呼吸，松手，按压过中间，按压达到此值 5，回弹异常

    /** 收广播 */
    private var chatMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Handles only messages that contain "act". With code "1" it dispatches on act; otherwise
        // a "msg" field is shown as a toast. A missing "message" extra throws at the !!.
        override fun onReceive(context: Context, intent: Intent) {
            var strData = intent.getStringExtra("message")!!
            // Encodes the text to GBK bytes and decodes them as UTF-8 before parsing. For
            // ASCII-only JSON the text passes through unchanged.
            var data = JSONObject(strData.toByteArray(charset("GBK")).toString(Charsets.UTF_8))

            if (data.has("act")) {
                var act = ""
                var data_str = ""
                var result = ""

                if (data.has("code") && data.getString("code") == "1") {
                    act = data.getString("act")
                    when (act) {
                        "connect_success" -> {
                            // After a reconnection it re-sends work model 1, resumes both timers
                            // and closes the break dialog, so the session continues where it
                            // paused.
                            isReconBlue = true
                            BlueUtils.blueUtils.writeChar(1, UUID_WORK_MODEL_NOTIFY)
                            BlueUtils.blueUtils.checkSingle()
                            result = String.format("与%s连接成功", data.getString("name"))
                            UIToast.showMessage(result)
                            downTimer?.resume()
                            downTimer2?.resume()
                            blueBreakDialog?.cancel()
                        }
                        "connect_break" -> {
                            // Pausing both timers freezes the clock and the tick processing while
                            // the link is down.
                            downTimer?.pause()
                            downTimer2?.pause()
                            if (blueBreakDialog == null) {
                                blueBreakDialog = BlueBreakDialog(mContext)
                            }
                            blueBreakDialog!!.show()
                        }
                        "CPR_heart_status_set" -> {
                            // The dialog opens only when pupil data has already arrived.
                            // heartStatus becomes true only for "2".
                            heartData = data.getString("data")
                            if (!heartData.equals("") && !eyeData.equals("")) {
                                heartStatus = heartData.equals("2")
                                // A new dialog is created only when none exists or the current one
                                // is hidden.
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
                                // eyeStatus becomes true only for "1". An empty value leaves it
                                // unchanged.
                                eyeStatus = eyeData.equals("1")
                            }
                        }
                        "CPR_heart_status_set_set" -> {
                            // Updates the text of an open dialog (2 for heart). When no dialog
                            // exists the value is dropped.
                            data_str = data.getString("data")
                            pop?.setTv(data_str, 2)
                        }
                        "CPR_pupil_status_set_set" -> {
                            // Same as above with 1 for pupil.
                            data_str = data.getString("data")
                            pop?.setTv(data_str, 1)
                        }
                        "CPR_BLE_set_start" -> {
                            var dataJson = data.getJSONObject("data")
                            // Reply to this activity's own start message. Its achievement_id tags
                            // later data batches and the saved record.
                            achievement_id = dataJson.getInt("achievement_id")
                        }
                        "CPR_setRobotStart" -> {
                            // Starts the session unless this start follows a reconnection. It
                            // swaps the button, starts both timers, speaks the start prompt,
                            // announces the start, stamps startTime and locks grade and settings.
                            if (!isReconBlue) {
                                findViewById<AppCompatTextView>(R.id.cpr_start).setText(R.string.label_mouldsetting_60)
                                findViewById<AppCompatTextView>(R.id.cpr_start).setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    ContextCompat.getDrawable(mContext, R.mipmap.icon_mould_5),
                                    null,
                                    null,
                                    null
                                )
                                isstart = true
                                downTimer?.start()
                                downTimer2?.start()
                                speech(CPRVoicePlay.start.text, practiceSettingModel!!.voice_remind_flg)
                                val json = JSONObject()
                                json.put("act", "CPR_BLE_set_start")
                                json.put("uid", Utils.getUid())
                                json.put("hosid", Utils.getHosid())
                                json.put("type", type)
                                json.put("dummy_id", dummy_id)
                                Application.sendMsg(json.toString())
                                startTime = TimeUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")
                                findViewById<AppCompatTextView>(R.id.btn_grade).isEnabled = false
                                findViewById<AppCompatTextView>(R.id.btn_setting).isEnabled = false
                                findViewById<AppCompatTextView>(R.id.btn_grade).alpha = 0.5f
                                findViewById<AppCompatTextView>(R.id.btn_setting).alpha = 0.5f
                            }

                            // Cleared in both branches, so only the first start after a
                            // reconnection is ignored.
                            isReconBlue = false
                        }
                        "CPR_setRobotEnd" -> {
                            // Ends the session: restores the button, stops both timers, and unless
                            // a reset is pending decides the result, drives the lights, saves, and
                            // finally unlocks grade and settings.
                            findViewById<AppCompatTextView>(R.id.cpr_start).setText(R.string.label_mouldsetting_61)
                            findViewById<AppCompatTextView>(R.id.cpr_start).setCompoundDrawablesRelativeWithIntrinsicBounds(
                                ContextCompat.getDrawable(mContext, R.mipmap.icon_mould_1),
                                null,
                                null,
                                null
                            )
                            downTimer2?.cancel()
                            downTimer?.cancel()
                            if (!isReset) {
                                // Keeps an early failure without recomputing. Example: the early
                                // check failed, so ble_tempIsCalculateResult is true and aidStatus
                                // false, and the result stays false. Otherwise the full check runs
                                // with score deductions.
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
                                    // needSaveData is true after every initUiData, so a normal end
                                    // after a start saves one record.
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
                            // The payload is a bracketed number such as "[5]". The brackets are
                            // stripped and the rest parsed with toInt, which throws for
                            // non-numeric text.
                            data_str = data.getString("data")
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
                            // A set 0x04 bit marks a centred press and returns without a prompt.
                            // Example: button 5 (0x05) has bit 0x04 set, so it returns here.
                            if (center == 1) {
                                ble_tempPressCenter = true
                                return
                            } else {
                                // Button 0 keeps the previous flag. Any other value without 0x04
                                // clears it, which blocks depth scoring in handlePressDataForBle.
                                ble_tempPressCenter = if (ble_currentButton == 0) ble_tempPressCenter else (center != 0)
                            }
                            // The first set bit among 0x01, 0x02, 0x08 and 0x10, in that order,
                            // picks the prompt. With none set, the current ble_voicePlay is spoken
                            // again.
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
                            // Marks a press for the next tick. Example: raw 100 gives 0.58 × 100 =
                            // 58; raw 5 or less gives 0, which the handlers treat as a release.
                            bleBlowPress = 1
                            data_str = data.getString("data")
                            for (ii in 0 until data_str.length) {
                                if (data_str[ii] != '[' && data_str[ii] != ']') {
                                    result += data_str[ii]
                                }
                            }
                            ble_currentPress = (0.58 * (result.toFloat())).toFloat()
                            ble_currentPress = if (result.toFloat() <= 5) {
                                0f
                            } else {
                                ble_currentPress
                            }
                        }
                        "CPR_R_blow_data_up" -> {
                            // Marks a blow for the next tick and asks for its bar. Example: raw 50
                            // gives 11 × 50 = 550; raw 10 or less gives 0.
                            bleBlowPress = 2
                            data_str = data.getString("data")
                            for (ii in 0 until data_str.length) {
                                if (data_str[ii] != '[' && data_str[ii] != ']') {
                                    result += data_str[ii]
                                }
                            }
                            needChange = true
                            ble_currentBlow = (11 * result.toFloat())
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

                            // The stored airway value latches at 1, but the icon follows the raw
                            // value: "1" shows icon_mould_23, anything else icon_mould_22.
                            handleAirwayDataForBle(result.toInt())

                            findViewById<AppCompatImageView>(R.id.icon_Airway).setImageResource(
                                if (result == "1") (R.mipmap.icon_mould_23) else (R.mipmap.icon_mould_22)
                            )
                        }
                        "CPR_BLE_total_data_up" -> {
                            // Server acknowledgment of an upload. The record whose identifier
                            // matches is marked synced; the !! throws when no such record exists.
                            var dataJson = data.getJSONObject("data")
                            var trainRecord = DbManger.dbManger.trainRecordDao
                                .findATrainRecord(dataJson.getInt("identifier"))!!
                            trainRecord.synced = true
                            DbManger.dbManger.trainRecordDao.update(trainRecord)
                        }
                    }
                } else if (data.has("msg")) {
                    UIToast.showMessage(data.getString("msg"))
                }
            }
        }
    }

    /**
     * Reads mode, device id, replay flag and the serialized record. Gson returns null for a
     * missing record string, so resultData stays null.
     */
    override fun initArgs(bundle: Bundle?): Boolean {
        if (bundle != null) {
            type = bundle.getString("type", "")
            dummy_id = bundle.getString("dummy_id", "")
            replay = bundle.getBoolean("replay", false)
            resultData = gson.fromJson(bundle.getString("TrainRecord"), TrainRecord::class.java)
        }
        return super.initArgs(bundle)
    }

    /**
     * Order matters: settings load (initModelSetting) before the timers are built, because
     * startDownTimer and startDrawLineTimer read op_time at construction. Neither timer starts
     * here.
     */
    override fun initWidget() {
        super.initWidget()
        hideTitleBar()
        StatusBarUtil.setColor(this, Color.parseColor("#1F6BE7"))
        initClick()
        ServiceUtil.doRegisterReceiver(mContext, chatMessageReceiver)

        // TTS starts asynchronously. The callback selects Chinese and shows a toast when that
        // language is missing or unsupported.
        textToSpeech =
            TextToSpeech(mContext) { status ->
                if (status == TextToSpeech.SUCCESS) {
                    var result = textToSpeech?.setLanguage(Locale.CHINA)
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        UIToast.showMessage("数据丢失或不支持该语音")
                    }
                    if (textToSpeech != null) {
                        textToSpeech?.setPitch(1f) //音调
                        textToSpeech?.setSpeechRate(1f)
                    }

                } else {
                    UIToast.showMessage("TTS引擎初始化失败")
                }

            }
        // Maps the mode to its label; an unknown type gives an empty label.
        var model_name = when (type) {
            "1" -> {
                "模式：日常练习"
            }

            "2" -> {
                "模式：模拟考核"
            }

            "3" -> {
                "模式：实战考核"
            }

            else -> {
                ""
            }
        }
        // Replay appends a marker to the mode label.
        model_name = if (replay) {
            "$model_name（回放）"
        } else {
            model_name
        }
        findViewById<AppCompatTextView>(R.id.practice_model).text = model_name

        // 回放时禁用操作，并显示记录中的结果
        if (resultData != null && replay) {
            // In replay all inputs are disabled; the check boxes show whether each stored step
            // score was above 0.
            findViewById<AppCompatCheckBox>(R.id.check_1).isEnabled = false
            findViewById<AppCompatCheckBox>(R.id.check_2).isEnabled = false
            findViewById<AppCompatCheckBox>(R.id.check_3).isEnabled = false
            findViewById<AppCompatCheckBox>(R.id.check_4).isEnabled = false
            findViewById<AppCompatCheckBox>(R.id.check_5).isEnabled = false
            findViewById<AppCompatTextView>(R.id.btn_grade).isEnabled = false
            findViewById<AppCompatTextView>(R.id.btn_setting).isEnabled = false
            findViewById<AppCompatTextView>(R.id.btn_life_features).isEnabled = false
            findViewById<AppCompatTextView>(R.id.btn_grade).alpha = 0.5f
            findViewById<AppCompatTextView>(R.id.btn_setting).alpha = 0.5f
            findViewById<AppCompatTextView>(R.id.btn_life_features).alpha = 0.5f
            findViewById<AppCompatCheckBox>(R.id.check_1).isChecked =
                (resultData?.consciousness_discrimination_score ?: 0) > 0
            findViewById<AppCompatCheckBox>(R.id.check_2).isChecked =
                (resultData?.breath_detection_score ?: 0) > 0
            findViewById<AppCompatCheckBox>(R.id.check_3).isChecked =
                (resultData?.pulse_detection_score ?: 0) > 0
            findViewById<AppCompatCheckBox>(R.id.check_4).isChecked =
                (resultData?.emergency_call_score ?: 0) > 0
            findViewById<AppCompatCheckBox>(R.id.check_5).isChecked =
                (resultData?.remove_foreign_matters_score ?: 0) > 0

            findViewById<AppCompatTextView>(R.id.practice_user_name).text =
                resultData!!.username

            // Replay lasts as long as the recorded session, so the tick can pop every stored
            // sample.
            op_time = resultData?.total_time ?: 0

        } else {
            findViewById<AppCompatTextView>(R.id.practice_user_name).text =
                Utils.getUserName()
            // Live mode loads settings, scores, op_time and charts here; replay does the chart
            // setup in initData instead.
            initModelSetting()//初始化设置参数
        }

        initBlocks()

        startDownTimer()
        startDrawLineTimer()
    }

    private fun initClick() {
        findViewById<AppCompatTextView>(R.id.bark).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.cpr_start).setOnClickListener(
                OnClickProxy(View.OnClickListener {
                    // In replay the button toggles playback. Start resets the UI, which also
                    // cancels the timers, copies the samples and starts both timers; stop only
                    // cancels them.
                    if (replay) {
                        if (!isReplayStart) {
                            initUiData()
                            itemCopy = item?.toMutableList()
                            downTimer?.start()
                            downTimer2?.start()
                            findViewById<AppCompatTextView>(R.id.cpr_start).setText(R.string.label_mouldsetting_60)
                            findViewById<AppCompatTextView>(R.id.cpr_start).setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_mould_5), null, null, null)
                            isReplayStart = true
                        } else {
                            findViewById<AppCompatTextView>(R.id.cpr_start).setText(R.string.label_mouldsetting_61)
                            findViewById<AppCompatTextView>(R.id.cpr_start).setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_mould_1), null, null, null)
                            downTimer?.cancel()
                            downTimer2?.cancel()
                            isReplayStart = false
                        }
                        return@OnClickListener
                    }

                    // Outside a session the button resets the UI and sends the start values, then
                    // check(). The session itself begins when the robot answers with
                    // CPR_setRobotStart.
                    if (!isstart) {
                        initUiData()
                        BlueUtils.blueUtils.writeChar(1, UUID_WORK_MODEL_NOTIFY)
                        BlueUtils.blueUtils.writeChar(2, UUID_PUPIL_NOTIFY)
                        BlueUtils.blueUtils.writeChar(1, UUID_PULSE_NOTIFY)
                        BlueUtils.blueUtils.check()
                    } else {
                        // During a session, writing 0 to the work-model characteristic asks the
                        // robot to end; the end is handled in CPR_setRobotEnd.
                        BlueUtils.blueUtils.writeChar(0, UUID_WORK_MODEL_NOTIFY)
                        BlueUtils.blueUtils.checkSingle()
                    }
                }))

        findViewById<AppCompatTextView>(R.id.CPR_stop).setOnClickListener(
                OnClickProxy(View.OnClickListener {
                    // Writes 0 to all three characteristics and then check().
                    BlueUtils.blueUtils.writeChar(0, UUID_PUPIL_NOTIFY)
                    BlueUtils.blueUtils.writeChar(0, UUID_PULSE_NOTIFY)
                    BlueUtils.blueUtils.writeChar(0, UUID_WORK_MODEL_NOTIFY)
                    BlueUtils.blueUtils.check()
                }))

        findViewById<AppCompatTextView>(R.id.btn_clear_data).setOnClickListener(
                OnClickProxy(View.OnClickListener {
                    // Always resets the UI. In replay it also marks playback stopped. During a
                    // live session it sets isReset and ends the robot run, so CPR_setRobotEnd
                    // skips scoring.
                    initUiData()
                    if (replay) {
                        isReplayStart = false
                        findViewById<AppCompatTextView>(R.id.cpr_start).setText(R.string.label_mouldsetting_61)
                        findViewById<AppCompatTextView>(R.id.cpr_start).setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_mould_1), null, null, null)
                    } else if (isstart) {
                        isReset = true
                        BlueUtils.blueUtils.writeChar(2, UUID_PUPIL_NOTIFY)
                        BlueUtils.blueUtils.writeChar(1, UUID_PULSE_NOTIFY)
                        BlueUtils.blueUtils.writeChar(0, UUID_WORK_MODEL_NOTIFY)
                        BlueUtils.blueUtils.check()
                    }
                }))

        // Each box routes to changeBac, which records its state only during a live session.
        findViewById<AppCompatCheckBox>(R.id.check_1).setOnCheckedChangeListener { buttonView, isChecked -> changeBac(buttonView, isChecked) }
        findViewById<AppCompatCheckBox>(R.id.check_2).setOnCheckedChangeListener { buttonView, isChecked -> changeBac(buttonView, isChecked) }
        findViewById<AppCompatCheckBox>(R.id.check_3).setOnCheckedChangeListener { buttonView, isChecked -> changeBac(buttonView, isChecked) }
        findViewById<AppCompatCheckBox>(R.id.check_4).setOnCheckedChangeListener { buttonView, isChecked -> changeBac(buttonView, isChecked) }
        findViewById<AppCompatCheckBox>(R.id.check_5).setOnCheckedChangeListener { buttonView, isChecked -> changeBac(buttonView, isChecked) }

        findViewById<AppCompatTextView>(R.id.btn_life_features).setOnClickListener(OnClickProxy(PracticeBlueCheckClickListener.instance))

        // Settings changes come back through onActivityResult, which reloads them with
        // initModelSetting.
        findViewById<AppCompatTextView>(R.id.btn_setting).setOnClickListener(OnClickProxy(View.OnClickListener {
            val intent = Intent(mContext, MouldSettingActivity::class.java)
            intent.putExtra("type", type)
            startActivityForResult(intent, REQUEST_CODE)
        }))

        // Grade and settings are disabled while a session runs.
        findViewById<AppCompatTextView>(R.id.btn_grade).setOnClickListener(OnClickProxy(View.OnClickListener {
            val bundle = Bundle()
            bundle.putString("type", type)
            BaseActivity.runActivity(mContext, Search_resultsActivity::class.java, bundle)
        }))
    }

    // Builds a string of '1'/'0' flags from the five check boxes in order.
    private fun addCheckStr(): String {
        var buffer = ""
        buffer += if (findViewById<AppCompatCheckBox>(R.id.check_1).isChecked) '1' else '0'
        buffer += if (findViewById<AppCompatCheckBox>(R.id.check_2).isChecked) '1' else '0'
        buffer += if (findViewById<AppCompatCheckBox>(R.id.check_3).isChecked) '1' else '0'
        buffer += if (findViewById<AppCompatCheckBox>(R.id.check_4).isChecked) '1' else '0'
        buffer += if (findViewById<AppCompatCheckBox>(R.id.check_5).isChecked) '1' else '0'
        return buffer
    }

    /**
     * During a live session the box's state sets its cprStatus index to 1 or 0 and swaps the
     * background. Outside a session in live mode toggling changes nothing; in replay only the
     * background changes.
     */
    private fun changeBac(buttonView: View, isChecked: Boolean) {
        if (isstart && !replay) {
            if (isChecked) {
                buttonView.setBackgroundResource(R.drawable.icon_mould_9)
            } else {
                buttonView.setBackgroundResource(R.drawable.icon_mould_8)
            }

            // Maps check_1 to check_5 onto cprStatus indices 0 to 4.
            val id = buttonView.id
            if (id == findViewById<AppCompatCheckBox>(R.id.check_1).id) {
                if (isChecked) {
                    cprStatus.set(0, 1)
                } else {
                    cprStatus.set(0, 0)
                }
            } else if (id == findViewById<AppCompatCheckBox>(R.id.check_2).id) {
                if (isChecked) {
                    cprStatus.set(1, 1)
                } else {
                    cprStatus.set(1, 0)
                }
            } else if (id == findViewById<AppCompatCheckBox>(R.id.check_3).id) {
                if (isChecked) {
                    cprStatus.set(2, 1)
                } else {
                    cprStatus.set(2, 0)
                }
            } else if (id == findViewById<AppCompatCheckBox>(R.id.check_4).id) {
                if (isChecked) {
                    cprStatus.set(3, 1)
                } else {
                    cprStatus.set(3, 0)
                }
            } else if (id == findViewById<AppCompatCheckBox>(R.id.check_5).id) {
                if (isChecked) {
                    cprStatus.set(4, 1)
                } else {
                    cprStatus.set(4, 0)
                }
            }
        } else if (replay) {
            if (isChecked) {
                buttonView.setBackgroundResource(R.drawable.icon_mould_9)
            } else {
                buttonView.setBackgroundResource(R.drawable.icon_mould_8)
            }
        }
    }

    override fun initData() {
        // Replay only: loads the stored samples and settings, builds both charts with the stored
        // limits (0 for null values) and shows the press target. trainRecordSetData!! throws when
        // the record has no settings.
        if (replay) {
            resultData?.let { resultData ->
                val trainRecordSrcDataDao = DbManger.dbManger.trainRecordSrcDataDao
                val achievementIdTrainRecordSrcData =
                    trainRecordSrcDataDao.getAchievementIdTrainRecordSrcData(resultData.identifier!!)
                if (achievementIdTrainRecordSrcData != null
                    && !TextUtils.isEmpty(achievementIdTrainRecordSrcData.data)
                ) {
                    // The stored text is parsed with JSONArray and re-serialized before Gson
                    // decodes it into samples.
                    val array = JSONArray(achievementIdTrainRecordSrcData.data)
                    item = gson.fromJson<List<RobotBleData.Data>>(
                        array.toString(),
                        object : TypeToken<List<RobotBleData.Data>>() {}.type
                    )
                }
                val trainRecordSetDao = DbManger.dbManger.trainRecordSetDao
                trainRecordSetData =
                    trainRecordSetDao.getAchievementIdTrainRecordSetData(resultData.identifier!!)
            }
            initPressChart(
                trainRecordSetData!!.set_press_depth_min?.toFloat() ?: 0f,
                trainRecordSetData!!.set_press_depth_max?.toFloat() ?: 0f
            )
            initBlowingVolumeChart(
                trainRecordSetData!!.set_blow_size_min?.toFloat() ?: 0f,
                trainRecordSetData!!.set_blow_size_max?.toFloat() ?: 0f
            )
            // 总按压次数 = 每轮按压次数 × 轮数
            val practiceHeartbeat = findViewById<AppCompatTextView>(R.id.practice_heartbeat)
            // Example: 30 presses per cycle and 5 cycles shows "(150)".
            practiceHeartbeat.text = String.format(
                "(%s)",
                trainRecordSetData?.set_press_times!! * trainRecordSetData?.set_circle_times!!
            )
        }
        super.initData()
    }

    /**
     * 重置训练界面与统计数据
     */
    private fun initUiData() {
        // Resets everything a run depends on. Start, clear and replay start all call it before
        // starting the timers, because it cancels both timers at its end.
        val chart1 = findViewById<LineChart>(R.id.chart1)
        val chart2 = findViewById<BarChart>(R.id.chart2)
        chart1.data = LineData()


        chart2.data = BarData()

        chart1.notifyDataSetChanged()
        chart2.notifyDataSetChanged()

        chart1.setScaleMinima(1f, 1f)
        // An identity Matrix resets pan and zoom, so the new run starts at the left edge.
        chart1.viewPortHandler.refresh(Matrix(), chart1, true)
        chart2.setScaleMinima(1f, 1f)
        chart2.viewPortHandler.refresh(Matrix(), chart2, true)

        val sec = findViewById<AppCompatTextView>(R.id.time_s)
        sec.text = "00"
        val min = findViewById<AppCompatTextView>(R.id.time_m)
        min.text = "00"
        val hour = findViewById<AppCompatTextView>(R.id.time_h)
        hour.text = "00"

        ble_currentPress = 0f
        ble_currentBlow = 0f

        initHead()
        lineTimeCount = 0

        ble_syncPCArray.clear()
        ble_saveArray.clear()

        cprStatus = arrayListOf(0, 0, 0, 0, 0)

        ble_intervalTime = 0
        ble_tempIsCalculateResult = false
        ble_currentBlowing = false
        ble_voicePlay = CPRVoicePlay.none
        // Restores the base CPR score; with no score settings it becomes 0.
        ble_cprSocre = practiceScoreMode?.cpr_score?.toInt() ?: 0
        ble_pressTotalNum = 0
        ble_pressBigNum = 0
        ble_pressCorrectNum = 0
        ble_pressSmallNum = 0
        ble_pressSpringbackNum = 0
        ble_tempPressTotalNum = 0

        ble_blowTotalNum = 0
        ble_blowBigNum = 0
        ble_blowCorrectNum = 0
        ble_blowSmallNum = 0
        ble_tempBlowNum = 0

        ble_pulseTotalNum = 0
        ble_circleNum = 0
        ble_tempPressNum = 0
        // Starts false, so with depth scoring on, presses are not graded until a centred button
        // report sets it.
        ble_tempPressCenter = false
        ble_intervalFill = true

        ble_intervalTime = 0

        aidStatus = false

        ble_currentAirway = 0

        ble_pressMax = 0f
        ble_blowMax = 0f
        // Both minima start at the sentinel and ble_isPressMin starts true, so the first press
        // value above 5 counts as a press.
        ble_pressMin = ble_resetValue
        ble_blowMin = ble_resetValue
        ble_isPressMin = true
        ble_isBlowMin = false
        val pressBigNum = findViewById<AppCompatTextView>(R.id.press_big_num)
        pressBigNum.text = "" + ble_pressBigNum
        val pressCorrectNum = findViewById<AppCompatTextView>(R.id.press_correct_num)
        pressCorrectNum.text = "" + ble_pressCorrectNum
        val pressSmallNum = findViewById<AppCompatTextView>(R.id.press_small_num)
        pressSmallNum.text = "" + ble_pressSmallNum

        val springbackNum = findViewById<AppCompatTextView>(R.id.springback_num)
        springbackNum.text = "" + ble_pressSpringbackNum


        val pressBigNum2 = findViewById<AppCompatTextView>(R.id.press_big_num2)
        pressBigNum2.text = "" + ble_blowBigNum
        val pressCorrectNum2 = findViewById<AppCompatTextView>(R.id.press_correct_num2)
        pressCorrectNum2.text = "" + ble_blowCorrectNum
        val pressSmallNum2 = findViewById<AppCompatTextView>(R.id.press_small_num2)
        pressSmallNum2.text = "" + ble_blowSmallNum

        val pulse_num = findViewById<AppCompatTextView>(R.id.pulse_num)
        pulse_num.text = "0"
        heartStatus = false
        eyeStatus = false

        // Arms saving for the next end message.
        needSaveData = true
        if (downTimer != null) {
            downTimer!!.cancel()
        }
        if (downTimer2 != null) {
            downTimer2!!.cancel()
        }
    }

    /**
     * 按压和吹气指示块，从上到下依次加入
     */
    private fun initBlocks() {
        // Added top to bottom, so index 0 is block 12 and setBlocks fills from the top.
        pressViews.add(findViewById<View>(R.id.block_press_12))
        pressViews.add(findViewById<View>(R.id.block_press_11))
        pressViews.add(findViewById<View>(R.id.block_press_10))
        pressViews.add(findViewById<View>(R.id.block_press_9))
        pressViews.add(findViewById<View>(R.id.block_press_8))
        pressViews.add(findViewById<View>(R.id.block_press_7))
        pressViews.add(findViewById<View>(R.id.block_press_6))
        pressViews.add(findViewById<View>(R.id.block_press_5))
        pressViews.add(findViewById<View>(R.id.block_press_4))
        pressViews.add(findViewById<View>(R.id.block_press_3))
        pressViews.add(findViewById<View>(R.id.block_press_2))
        pressViews.add(findViewById<View>(R.id.block_press_1))
        breathViews.add(findViewById<View>(R.id.block_breath_12))
        breathViews.add(findViewById<View>(R.id.block_breath_11))
        breathViews.add(findViewById<View>(R.id.block_breath_10))
        breathViews.add(findViewById<View>(R.id.block_breath_9))
        breathViews.add(findViewById<View>(R.id.block_breath_8))
        breathViews.add(findViewById<View>(R.id.block_breath_7))
        breathViews.add(findViewById<View>(R.id.block_breath_6))
        breathViews.add(findViewById<View>(R.id.block_breath_5))
        breathViews.add(findViewById<View>(R.id.block_breath_4))
        breathViews.add(findViewById<View>(R.id.block_breath_3))
        breathViews.add(findViewById<View>(R.id.block_breath_2))
        breathViews.add(findViewById<View>(R.id.block_breath_1))
    }

    private fun showLifeDialog(eyeData: String, heartData: String) {
        // The dialog gets the current pupil and heart strings; showing it through XPopup lets back
        // or an outside touch dismiss it.
        pop = PracticeLifeDialog(this, eyeData, heartData, mContext, R.layout.dialog_life_features)
        XPopup.Builder(mContext)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .hasShadowBg(true)
            .asCustom(pop)
            .show()
    }

    /**
     * Only logs the selected entry.
     */
    override fun onValueSelected(e: Entry, h: Highlight?) {
        Log.i("Entry selected", e.toString())
    }

    override fun onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.");
    }


    /**
     * Only the threads are interrupted; the timers are left as they are.
     */
    override fun onPause() {
        super.onPause()
        thread?.interrupt()
        thread2?.interrupt()
    }



    /**
     * 添加数据
     */
    private fun addEntry(data: Float) {

        // Appends at x = current entry count, so each call is one tick. It keeps 50 entries (4 s)
        // visible, scrolls to the newest, and drives the press blocks.
        val data1 = findViewById<LineChart>(R.id.chart1).data as LineData

        if (data1.getDataSetByIndex(0) == null) {
            data1.addDataSet(createSet())
        }

        val set = data1.getEntryCount().toFloat()
        var values = data
        val axisLeft = findViewById<LineChart>(R.id.chart1).axisLeft
        // Only the press chart has three limit lines: index 0 is the lower limit and index 1 the
        // upper, as initPressChart adds them.
        if (axisLeft.limitLines.size > 2) {
            val pressDepthMax = findViewById<LineChart>(R.id.chart1).axisLeft.limitLines[1].limit
            val press_depth_min = findViewById<LineChart>(R.id.chart1).axisLeft.limitLines[0].limit
            // Plotted values near the limits are moved 8 below them. Example with limits 50 and
            // 60: 55 is drawn at 52, 45 and 50 at 42, while 61 and 30 are drawn unchanged.
            if (values > pressDepthMax-8f && values <= pressDepthMax){
                values = pressDepthMax-8f
            }
            else if (values <= press_depth_min && values > press_depth_min-8f){
                values = press_depth_min-8f
            }
        }
        data1.addEntry(Entry(set, values), 0)
        data1.notifyDataChanged()

        // let the chart know it's data has changed
        findViewById<LineChart>(R.id.chart1).notifyDataSetChanged()

        // limit the number of visible entries
        findViewById<LineChart>(R.id.chart1).setVisibleXRangeMaximum(50f)

        // move to the latest entry
        findViewById<LineChart>(R.id.chart1).moveViewToX(data1.getEntryCount().toFloat())

        // The block level comes from the argument, not from the plotted value. It is scaled by
        // the 70 axis maximum, so a press of 35 gives 0.5 and anything above 70 gives more than 1.
        setBlocks(data / 70, true)
    }


    /**
     * 生产数据表格
     */
    private fun createSet(): LineDataSet {

        // Cubic line without circles or value labels, plotted against the left axis.
        val set = LineDataSet(null, null)
        set.axisDependency = YAxis.AxisDependency.LEFT
        set.color = Color.parseColor("#2FCE84")
        set.setCircleColor(Color.WHITE)
        set.lineWidth = 2f
        set.circleRadius = 4f
        set.fillAlpha = 65
        set.fillColor = ColorTemplate.getHoloBlue()
        set.highLightColor = Color.rgb(244, 117, 117)
        set.valueTextColor = Color.WHITE
        set.valueTextSize = 9f
        set.setDrawCircles(false)
        set.mode = LineDataSet.Mode.CUBIC_BEZIER
        set.setDrawValues(false)
        return set
    }


    //设置数据
    private fun setData(bar_y: Float) {
        // Appends one bar per tick at x = entry count. The data set is created on first use, and
        // the blow blocks are scaled by the 1200 axis maximum. Example: 600 gives 0.5, which is 6
        // blocks.
        val data = findViewById<BarChart>(R.id.chart2).data
        if (data != null) {
            if (data.getDataSetByIndex(0) == null) {
                val values: List<BarEntry> = ArrayList()
                val set1 = BarDataSet(values, "")
                //不显示数值
                set1.setDrawValues(false)
                //柱状图颜色
                set1.color = Color.parseColor("#1F6BE7")
                data.addDataSet(set1)
            }
            data.setDrawValues(false)
            data.addEntry(
                BarEntry(
                    data.entryCount.toFloat(),
                   bar_y
                ), 0
            )
            findViewById<BarChart>(R.id.chart2).data.notifyDataChanged()

            // let the chart know it's data has changed
            findViewById<BarChart>(R.id.chart2).notifyDataSetChanged()

            // limit the number of visible entries
            findViewById<BarChart>(R.id.chart2).setVisibleXRangeMaximum(50f)

            // move to the latest entry
            findViewById<BarChart>(R.id.chart2)
                .moveViewToX(findViewById<BarChart>(R.id.chart2).data.entryCount.toFloat())
            setBlocks(bar_y / 1200, false);
        }
    }


    /**
     * 初始化按压深度图表
     */
    private fun initPressChart(press_depth_min: Float = 50f, press_depth_max: Float = 60f) {
        // Sets up the press chart: touch and drag on, scaling off, empty data, no legend, axis 0
        // to 70.
        findViewById<LineChart>(R.id.chart1).setOnChartValueSelectedListener(this)

        // no description text
        findViewById<LineChart>(R.id.chart1).description.isEnabled = false

        // enable touch gestures
        findViewById<LineChart>(R.id.chart1).setTouchEnabled(true)

        // enable scaling and dragging
        findViewById<LineChart>(R.id.chart1).isDragEnabled = true
        findViewById<LineChart>(R.id.chart1).setScaleEnabled(false)
        findViewById<LineChart>(R.id.chart1).setDrawGridBackground(false)


        // if disabled, scaling can be done on x- and y-axis separately
        findViewById<LineChart>(R.id.chart1).setPinchZoom(true)

        // add empty data
        findViewById<LineChart>(R.id.chart1).data = LineData().apply {
            setValueTextColor(Color.RED)
        }

        // get the legend (only possible after setting data)
        findViewById<LineChart>(R.id.chart1).legend.isEnabled = false

        val xAxisFormatter: IAxisValueFormatter = DayAxisValueFormatter(findViewById<LineChart>(R.id.chart1))


        //左侧y轴辅助线
        val press_depth_min_YAxis = LimitLine(press_depth_min).apply {
            lineWidth = 1f
            lineColor = Color.parseColor("#F9FB0A")
            textColor = ContextCompat.getColor(mContext, R.color.white)
            labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
            label = "不足"
        }
        val press_depth_max_YAxis = LimitLine(press_depth_max).apply {
            lineWidth = 1f
            textColor = ContextCompat.getColor(mContext, R.color.white)
            lineColor = Color.parseColor("#CC1416")
            labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
            label = "过大"
        }
        val press_depth_zero_YAxis = LimitLine(0f).apply {
            lineWidth = 1f
            lineColor = Color.parseColor("#999999")
            textColor = ContextCompat.getColor(mContext, R.color.white)
            labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
            label = "回弹"
        }
        findViewById<LineChart>(R.id.chart1).axisLeft.apply {
            typeface = tfLight
            setTextColor(Color.parseColor("#999999"))
            // Fixed 0 to 70 range; addEntry's block scale divides by the same 70.
            axisMaximum = 70f
            axisMinimum = 0f
            removeAllLimitLines()
            addLimitLine(press_depth_min_YAxis)
            addLimitLine(press_depth_max_YAxis)
            addLimitLine(press_depth_zero_YAxis)
            setDrawGridLines(false)
            axisLineColor = Color.parseColor("#999999")
            axisLineWidth = 1f
        }

        //x轴
        findViewById<LineChart>(R.id.chart1).xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            typeface = tfLight
            setTextColor(Color.parseColor("#999999"))
            setDrawGridLines(false)
            setAvoidFirstLastClipping(true)
            isEnabled = true
            isGranularityEnabled = false
            valueFormatter = xAxisFormatter as ValueFormatter
            // 1 / 0.08 = 12.5 entries, that is 12.5 ticks of 80 ms, one second.
            granularity = 1 / kChartGranularity
            axisLineColor = Color.parseColor("#999999")
            axisLineWidth = 1f
        }


        //右侧Y轴
        findViewById<LineChart>(R.id.chart1).axisRight.apply {
            isEnabled = false
        }

    }


    /**
     * 初始化吹气量图表
     */
    private fun initBlowingVolumeChart(blow_size_min: Float = 500f, blow_size_max: Float = 1000f) {
        // Same setup as the press chart for the blow bars, with axis 0 to 1200 and two limit lines
        // only.
        findViewById<BarChart>(R.id.chart2).setOnChartValueSelectedListener(this)


        // no description text
        findViewById<BarChart>(R.id.chart2).description.isEnabled = false

        // enable touch gestures
        findViewById<BarChart>(R.id.chart2).setTouchEnabled(true)

        // enable scaling and dragging
        findViewById<BarChart>(R.id.chart2).isDragEnabled = true
        findViewById<BarChart>(R.id.chart2).setScaleEnabled(false)
        findViewById<BarChart>(R.id.chart2).setDrawGridBackground(false)


        // if disabled, scaling can be done on x- and y-axis separately
        findViewById<BarChart>(R.id.chart2).setPinchZoom(true)

        // add empty data
        findViewById<BarChart>(R.id.chart2).data = BarData().apply {
            setValueTextColor(Color.RED)
        }

        // get the legend (only possible after setting data)
        findViewById<BarChart>(R.id.chart2).legend.isEnabled = false

        val xAxisFormatter: IAxisValueFormatter =
            DayAxisValueFormatter(findViewById<BarChart>(R.id.chart2))



        //左侧y轴辅助线
        val blow_size_min_YAxis = LimitLine(blow_size_min).apply {
            lineWidth = 1f
            lineColor = Color.parseColor("#F9FB0A")
            textColor = ContextCompat.getColor(mContext, R.color.white)
            labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
            label = "不足"
        }
        val blow_size_max_YAxis = LimitLine(blow_size_max).apply {
            lineWidth = 1f
            lineColor = Color.parseColor("#CC1416")
            textColor = ContextCompat.getColor(mContext, R.color.white)
            labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
            label = "过大"
        }

        //Y轴
        findViewById<BarChart>(R.id.chart2).axisLeft.apply {
            typeface = tfLight
            setTextColor(Color.parseColor("#999999"))
            // Fixed 0 to 1200 range, matching the divisor used in setData.
            axisMaximum = 1200f
            axisMinimum = 0f
            removeAllLimitLines()
            addLimitLine(blow_size_min_YAxis)
            addLimitLine(blow_size_max_YAxis)
            setDrawGridLines(false)
            axisLineColor = Color.parseColor("#999999")
            axisLineWidth = 1f
        }


        //x轴
        findViewById<BarChart>(R.id.chart2).xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            typeface = tfLight
            setTextColor(Color.parseColor("#999999"))
            setDrawGridLines(false)
            setAvoidFirstLastClipping(true)
            isEnabled = true
            isGranularityEnabled = false
            valueFormatter = xAxisFormatter as ValueFormatter
            granularity = 1 / kChartGranularity
            axisLineColor = Color.parseColor("#999999")
            axisLineWidth = 1f
        }


        //右侧Y轴
        findViewById<BarChart>(R.id.chart2).axisRight.apply {
            isEnabled = false
        }


    }

    //倒计时
    fun startDownTimer() {
        // One-second ticks for op_time seconds. The listener receives this activity.
        downTimer = LCountDownTimer(op_time * 1000L, 1000, PracticeDownTimerListener(this))
    }



    /**
     * Result and operation prompts interrupt with QUEUE_FLUSH. With flag "0" the three operation
     * prompts are skipped while results still play. Other prompts play only when nothing is
     * speaking. The default argument dereferences practiceSettingModel.
     */
    fun speech(text: String, voice_remind_flg: String = practiceSettingModel!!.voice_remind_flg) {
        if (text == CPRVoicePlay.chestCompress.text || text == CPRVoicePlay.openAirway.text || text == CPRVoicePlay.artificialRespiration.text
            || text == CPRVoicePlay.aidFailed.text || text == CPRVoicePlay.aidSuccessful.text) {  // 抢救任务结果
            if (voice_remind_flg == "0") {
                // Example: flag "0" and openAirway returns silently; aidFailed goes on to speak.
                if (listOf(CPRVoicePlay.chestCompress.text, CPRVoicePlay.openAirway.text, CPRVoicePlay.artificialRespiration.text).contains(text)) return // 不播放操作提示语音

                textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "1")
            } else {
                textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "1")
            }
        } else {
            // Keeps a new correction prompt from cutting off one already playing.
            if (!textToSpeech?.isSpeaking!!) {

                textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "2")
            }
        }
    }

    /**
     * Peak/valley machine run on ticks that carried a press message. A press counts when the value
     * rises above the last valley; it is scored when the value returns to 0. Example: 58, 40, 0
     * counts one press at 58, drops the valley to 40 and then 0, and grades peak 58.
     */
    private fun handlePressDataForBle(press: Float) {
        ble_currentBlowing = false
        ble_currentPress = press



        // With depth scoring off, every press message counts as activity for the interval check.
        if (practiceSettingModel?.press_depth_score_flg == "0") {
            // 不开启深度测评时，每次检测到按压值，需要更新 间隔时间
            ble_intervalTime = lineTimeCount
        }

        // Example: valley 5 and press 58 counts a press and sets the peak to the sentinel, so the
        // branch below then takes 58 as peak and valley.
        if (ble_isPressMin) {
            if (press > ble_pressMin) {
                ble_isPressMin = false
                ble_pressMax = ble_resetValue

                ble_pressTotalNum++
                ble_tempPressNum++
                ble_tempPressTotalNum++

                LogUtil.e("PressData计数", "ble_pressTotalNum：" + ble_pressTotalNum)

                // Three rises without a full release trigger the pressNeedToZero prompt. Example:
                // 58, 40, 55, 40, 50 counts three presses, plays the prompt and restarts the
                // count.
                if (ble_tempPressTotalNum >= 3) { // 没有回弹到0
                    ble_tempPressTotalNum = 0

                    ble_voicePlay = CPRVoicePlay.pressNeedToZero
                    speech(ble_voicePlay.text, practiceSettingModel!!.voice_remind_flg)
                }
            }
        }

        // A new peak moves the valley up with it, so only a later drop can arm the next count.
        if (press > ble_pressMax) {  // 上次最大值小于当前值，更新最大值，并且更新最小值
            ble_pressMax = press
            ble_pressMin = press

        } else if (press <= ble_pressMin) {  // 上次最小值大于当前值，更新最小值   第一次的时候最大值和最小值都是0，会先进入前面的if，更新最小值
            // A zero after a minimum at 0 or at ble_resetValue resets the peak and valley. Any other
            // drop only lowers the valley and arms the rise check above.
            if ((ble_pressMin == 0f || ble_pressMin == ble_resetValue) && press == 0f) { // 上次最小值等于0，并且这次最小值是0，则表示有回弹为0的
                ble_pressMax = ble_resetValue
                ble_pressMin = ble_resetValue
            } else {
                ble_pressMin = press
                ble_isPressMin = true
            }
        }

        // 最小值不为0则表示按压值还没有回弹到0，看到最小值为0才计算
        if (ble_pressMin != 0f) {
            return
        }

        LogUtil.e("PressData按压数据处理", "ble_pressMin：" + ble_pressMin + ",ble_pressMax：" + ble_pressMax)

        // Checks the gap since the last accepted action before this release is graded.
        handleIntervalTime()
        // Type "2" counts cumulatively: mod = correct presses − cycles × press_times. Example with
        // press_times 30, 1 cycle and 61 correct: mod 31 > 30 prompts for breaths and skips
        // grading. Other types compare presses since the last cycle change.
        if (this.type == "2") {
            val mod = ble_pressCorrectNum - ble_circleNum * practiceSettingModel?.press_times!!.toInt()
            if (mod > practiceSettingModel?.press_times!!.toInt()) { // 超过设定按压次数时提醒人工呼吸
                ble_voicePlay = CPRVoicePlay.artificialRespiration
                speech(ble_voicePlay.text, practiceSettingModel!!.voice_remind_flg)
                ble_tempBlowNum = 0
                if (mod > practiceSettingModel?.press_times!!.toInt()) {
                    return
                }
            }
        } else {
            // Example: press_times 30 and a 31st press prompts breaths, clears the blow count and
            // returns without grading.
            if (ble_tempPressNum > practiceSettingModel?.press_times!!.toInt()) { // 按压超过设定次数后需要吹气，否则提醒
                ble_voicePlay = CPRVoicePlay.artificialRespiration
                speech(ble_voicePlay.text, practiceSettingModel!!.voice_remind_flg)
                ble_tempBlowNum = 0
                if (ble_tempPressNum > practiceSettingModel?.press_times!!.toInt()) {
                    return
                }
            }
        }


        // Depth grading needs a counted rise and a centred hand. Example with range 50 to 60: peak
        // 58 is correct, 65 too deep, 40 too shallow. A peak of 0 fits no bucket, but the
        // springback and pulse counts still rise.
        if (practiceSettingModel?.press_depth_score_flg == "1") {
            // 两个相邻值都为0，则视为正确的回弹，回弹次数+1
            if (ble_tempPressTotalNum > 0 && ble_tempPressCenter) { // 每隔一次胸外按压值归零，该次加1，一次循环

                // 按压规则范围
                val minValue = practiceSettingModel?.press_depth_min!!.toInt()
                val maxValue = practiceSettingModel?.press_depth_max!!.toInt()

                val blowValue = ble_pressMax

                if (blowValue <= maxValue && blowValue >= minValue) { // 按压值在规则范围内，则正确数+1，否则提醒
                    ble_intervalTime = lineTimeCount
                    ble_pressCorrectNum++
                    ble_currentPressMax = blowValue
                } else if (blowValue > maxValue) {
                    ble_pressBigNum++
                    ble_currentPressMax = blowValue

                    ble_voicePlay = CPRVoicePlay.pressTooMuch
                    speech(ble_voicePlay.text, practiceSettingModel!!.voice_remind_flg)
                } else if (blowValue > 0 && blowValue < minValue) {
                    ble_pressSmallNum++
                    ble_currentPressMax = blowValue

                    ble_voicePlay = CPRVoicePlay.pressTooSmall
                    speech(ble_voicePlay.text, practiceSettingModel!!.voice_remind_flg)
                }

                ble_pressSpringbackNum++
                ble_pulseTotalNum++
                practiceHeart().start() // 心跳动画

            }
        } else {
            // Without depth grading every full release counts as correct.
            ble_intervalTime = lineTimeCount
            // 无按压深度测评时
            ble_pressCorrectNum++
            ble_currentPressMax = ble_pressMax

            ble_pressSpringbackNum++
            ble_pulseTotalNum++
            practiceHeart().start() // 心跳动画
        }

        // Clears the rise count and the peak, so the next rise starts a new press.
        ble_tempPressTotalNum = 0
        ble_pressMax = 0f  // 最大值归0，再次进行最大最小值的判断
        findViewById<AppCompatTextView>(R.id.press_big_num).text = ble_pressBigNum.toString()
        findViewById<AppCompatTextView>(R.id.press_correct_num).text = ble_pressCorrectNum.toString()
        findViewById<AppCompatTextView>(R.id.press_small_num).text = ble_pressSmallNum.toString()
        findViewById<AppCompatTextView>(R.id.springback_num).text = ble_pressSpringbackNum.toString()
        findViewById<AppCompatTextView>(R.id.pulse_num).text = ble_pulseTotalNum.toString()
    }

    // 心脏跳动，代表执行此心肺复苏相关操作
    fun practiceHeart(): AnimatorSet {
        val animator1 = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.practice_heart_beat), "scaleX", 1.2f, 1f)
        val animator2 = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.practice_heart_beat), "scaleY", 1.2f, 1f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animator1, animator2)

        return animatorSet
    }

    /**
     * Peak/valley machine for blows. A blow is graded when the valley reaches 0. Example: 550,
     * 300, 0 grades peak 550.
     */
    private fun handleBlowDataForBle(blow: Float) {
        ble_currentBlowing = true
        ble_currentBlow = blow

        // 更新最大值和最小值
        if (blow > ble_blowMax) { // 上次最大值小于当前值，更新最大值
            ble_blowMax = blow
            ble_blowMin = blow

        } else if (blow <= ble_blowMin) {
            // A non-zero value at or below a reset or zero valley sets both trackers back to the
            // sentinel instead of lowering the valley.
            if ((ble_blowMin == 0f || ble_blowMin == ble_resetValue) && blow != 0f) {
                ble_blowMax = ble_resetValue
                ble_blowMin = ble_resetValue
            } else {
                ble_blowMin = blow
            }
        } else if ((ble_blowMin == 0f || ble_blowMin == ble_resetValue)) {
            // 最小值为0且检测到一个值不为0
            ble_blowMin = ble_resetValue
        }

        // 最小值不为0则表示吹气值还没有回弹到0，看到最小值为0才计算
        if (ble_blowMin != 0f) {
            return
        }

        var voiceRemindFlg = practiceSettingModel?.voice_remind_flg
        val needAirwaySpeech = if (voiceRemindFlg == "1") true else false

        // With voice reminders on, a blow with the airway closed only prompts and is not counted.
        // With reminders off it is counted, but it can be graded correct only once the airway is
        // 1.
        if (ble_currentAirway == 0 && needAirwaySpeech) {
            ble_voicePlay = CPRVoicePlay.openAirway
            speech(ble_voicePlay.text, practiceSettingModel!!.voice_remind_flg)
            return
        }

        ble_tempBlowNum++
        ble_blowTotalNum++
        LogUtil.e("吹气数据处理", "ble_blowMin：" + ble_blowMin + "，ble_blowMax：" + ble_blowMax)
        // With blow grading off, every counted blow refreshes the interval reference.
        if (practiceSettingModel?.blow_size_score_flg == "0") {
            // 不开启吹气测评时，每次检测到吹气值，需要更新 间隔时间
            ble_intervalTime = lineTimeCount
        }
        handleIntervalTime()

        // 吹气时，要判断吹气和按压次数是否达标
        val blowTimes = practiceSettingModel?.blow_times?.toInt() ?: 0
        val pressTimes = practiceSettingModel?.press_times?.toInt() ?: 0
        // Type "2": mod = correct blows − cycles × blow_times. Example: blow_times 2, 1 cycle, 5
        // correct gives mod 3 > 2, which closes the cycle when presses reached press_times, resets
        // the press count and skips grading.
        if (this.type.equals("2")) {
            val mod = ble_blowCorrectNum - ble_circleNum * blowTimes

            if (mod > blowTimes) {
                if (needAirwaySpeech) {
                    ble_voicePlay = CPRVoicePlay.chestCompress
                    speech(ble_voicePlay.text, practiceSettingModel!!.voice_remind_flg)
                }

                if (ble_tempPressNum >= pressTimes) {  //按压个数达到设定次数
                    ble_circleNum++
                }

                ble_tempPressNum = 0  //按压个数检查重置
                System.out.print("请进行胸外按压")

                if (mod > blowTimes) {
                    return
                }
            }
        } else {

            // Other types: a blow beyond blow_times closes the cycle. Example: blow_times 2, so
            // the third blow adds a cycle when presses reached press_times, resets both counts and
            // is not graded.
            if (ble_tempBlowNum > blowTimes) {
                if (needAirwaySpeech) {
                    ble_voicePlay = CPRVoicePlay.chestCompress
                    speech(ble_voicePlay.text, practiceSettingModel!!.voice_remind_flg)
                }

                if (ble_tempPressNum >= pressTimes) {  //按压个数达到设定次数
                    ble_circleNum++
                }

                ble_tempPressNum = 0  //按压个数检查重置

                System.out.print("请进行胸外按压")
                if (ble_tempBlowNum > blowTimes) {
                    ble_tempBlowNum = 0 // the next cycle's blows count from 0
                    return
                }
            }
        }
        Log.d("TAG", "handleBlowDataForBle: " + ble_circleNum)

        // 吹气值在规则范围内，则正确数+1，否则提醒
        if (practiceSettingModel?.blow_size_score_flg == "1" && ble_currentAirway == 1) {

            // 吹气规则范围
            val minValue = practiceSettingModel?.blow_size_min!!.toInt()
            val maxValue = practiceSettingModel?.blow_size_max!!.toInt()

            val blowValue = ble_blowMax

            if (blowValue <= maxValue && blowValue >= minValue) {
                ble_intervalTime = lineTimeCount
                ble_blowCorrectNum++
                ble_currentBlowMax = blowValue

            } else if (blowValue > maxValue) {
                ble_blowBigNum++
                ble_currentBlowMax = blowValue

                ble_voicePlay = CPRVoicePlay.blowTooMuch
                speech(ble_voicePlay.text, practiceSettingModel!!.voice_remind_flg)
            } else if (blowValue > 0 && blowValue < minValue) {
                ble_blowSmallNum++
                ble_currentBlowMax = blowValue

                ble_voicePlay = CPRVoicePlay.blowTooSmall
                speech(ble_voicePlay.text, practiceSettingModel!!.voice_remind_flg)
            }
        } else if (ble_currentAirway == 1) { // 无吹气测评时
            ble_intervalTime = lineTimeCount
            ble_blowCorrectNum++
            ble_currentBlowMax = ble_blowMax //这个为最大值,
        }

        // After each counted blow, checks whether the target cycles are reached for the early
        // result.
        startingCalculateResultForBle()
        // Puts the peak at the sentinel, so the next rise sets a fresh peak.
        ble_blowMax = ble_resetValue  // 更新过计算值后需要删除旧值
        findViewById<AppCompatTextView>(R.id.press_big_num2).text = ble_blowBigNum.toString()
        findViewById<AppCompatTextView>(R.id.press_correct_num2).text = ble_blowCorrectNum.toString()
        findViewById<AppCompatTextView>(R.id.press_small_num2).text = ble_blowSmallNum.toString()
    }


    /**
     * Builds the 80 ms tick for op_time seconds; it does not start it. Live ticks process and
     * record the current values, replay ticks play back one stored sample each.
     */
    fun startDrawLineTimer() {
        //ble数据同步到wb和pc,最大时间为operationTime
        downTimer2 = LCountDownTimer(op_time * 1000L, 80, object : TimerListener {
            override fun onTick(millisUntilFinished: Long) {
                if (!replay) {
                    // 1. 定时器维护lineTimeCount
                    lineTimeCount++

                    // 2. 用按压值画线
                    addEntry(ble_currentPress) // 画线

                    // 3. 处理按压或吹气数据
                    if (bleBlowPress == 1) { // 按压
                        handlePressDataForBle(ble_currentPress)
                    } else if (bleBlowPress == 2) { // 吹气
                        handleBlowDataForBle(ble_currentBlow)
                    }
                    // Clearing the marker keeps a message from being handled on more than one
                    // tick.
                    bleBlowPress = 0

                    if (needChange) {
                        setData(this@PracticeActivity.ble_currentBlow)
                        needChange = false
                    } else {
                        setData(0f)
                    }

                    // 4. 保存蓝牙数据，需要处理空数据
                    var press = ChartConstant.kBleBlankData
                    var blew = ChartConstant.kBleBlankData

                    if (ble_currentPress != 0f) { // 是按压
                        press = ble_currentPress
                    }
                    if (ble_currentBlow != 0f) { // 是吹气
                        blew = ble_currentBlow
                    }
                    saveDataForBle(press, blew)
                    synedToPCForBLE()

                    // 5. 清空本次数据
                    ble_currentPress = 0f
                    ble_currentBlow = 0f
                } else { // 处理ble数据画线使用（回放模式）
                    // Replay consumes one stored sample per tick, the same 80 ms rate at which
                    // samples were recorded.
                    refreshDataForWeb_Record()
                }
            }

            override fun onFinish() {

            }
        })
    }

    /**
     * The gap in seconds is (lineTimeCount − ble_intervalTime) × 0.08. Example: interval_time 10
     * and a 126-tick gap gives 10.08 > 10, so the flag drops. It drops only once per run because
     * only initUiData sets it back.
     */
    fun handleIntervalTime() {
        if (ble_intervalFill) {
            if ((lineTimeCount - ble_intervalTime) * 0.08 > Integer.parseInt(practiceSettingModel?.interval_time!!)) {
                ble_intervalFill = false
                //结束实训
                if (practiceSettingModel?.interval_time_score_flg == "1") {
                    // With interval scoring on, the run is ended by writing 0 to the work model
                    // through the websocket client, and saving stays armed.
                    needSaveData = true
                    Application.getJWebClientService().write(0x00, UUID_WORK_MODEL_NOTIFY)
                }
            }
        }
    }

    private fun startingCalculateResultForBle() {
        // Runs at most once per run, needs totalTime ≥ 5, and fires when the completed cycles
        // reach circle_times. Its check skips the score deduction so that the end check can apply
        // it.
        if (!ble_tempIsCalculateResult && totalTime >= 5) {
            //第一次达到目标周期
            if (ble_circleNum >= Integer.parseInt(practiceSettingModel?.circle_times!!)) {
                ble_tempIsCalculateResult = true
                aidStatus = calculateResultForBle(isCalculateCPRScore =  false)
                if (aidStatus) {
                    speech(CPRVoicePlay.aidSuccessful.text, practiceSettingModel!!.voice_remind_flg)
                    ble_voicePlay = CPRVoicePlay.aidSuccessful
                    //心跳和瞳孔灯切换
                    changePulseAndPupil(true, true)
                } else {
                    speech(CPRVoicePlay.aidFailed.text, practiceSettingModel!!.voice_remind_flg)
                    ble_voicePlay = CPRVoicePlay.aidFailed
                    //心跳和瞳孔灯切换
                    changePulseAndPupil(false, false)
                }
            }
        }
    }

    //处理呼吸道数据
    fun handleAirwayDataForBle(airway: Int) {
        // Latches open: after a 1, a later 0 leaves the value at 1.
        ble_currentAirway = if (ble_currentAirway==1) 1 else airway
    }


    /**
     * 心跳和瞳孔控制 pulse 心跳 pupil 瞳孔
     */
    private fun changePulseAndPupil(pulse: Boolean, pupil: Boolean) {
        // On success it writes 1 to the pupil and 3 to the pulse characteristic, otherwise 2 and
        // 1. Then it reports both flags to the server.
        heartStatus = pulse
        eyeStatus = pupil
        Log.d("TAG", "changePulseAndPupil: ${pulse && pupil}")
        if (pulse && pupil) {
            BlueUtils.blueUtils.let {
                it.writeChar(1, UUID_PUPIL_NOTIFY)
                it.writeChar(3, UUID_PULSE_NOTIFY)
                it.check()
            }
        } else {
            BlueUtils.blueUtils.let {
                it.writeChar(2, UUID_PUPIL_NOTIFY)
                it.writeChar(1, UUID_PULSE_NOTIFY)
                it.check()
            }
        }
        //同步心跳和瞳孔灯状态
        synedPulseAndPupilForBLE()
    }

    //同步心跳和瞳孔灯状态
    private fun synedPulseAndPupilForBLE() {
        // Reports heartStatus as "1"/"3" and eyeStatus as "1"/"2" for this device.
        val json = JSONObject()
        json.put("act", "CPR_BLE_robot_life_status")
        json.put("uid", Utils.getUid())
        json.put("dummy_id", dummy_id)
        json.put("pulse_status", if (heartStatus) "1" else "3")
        json.put("pupil_status", if (eyeStatus) "1" else "2")
        Application.sendMsg(json.toString())
    }

    //结果计算
    private fun calculateResultForBle(isCalculateCPRScore: Boolean = true): Boolean {
        //特殊情况判断是否完成间隔时间
        if (practiceSettingModel?.interval_time_score_flg!! == "1" && !ble_intervalFill) {
            ble_voicePlay = CPRVoicePlay.aidFailed
            return false
        }
        //判断按压有效次数是否达到设置的默认按压合格率
        if ((ble_pressCorrectNum * 100 / (if (ble_pressTotalNum == 0) 1 else ble_pressTotalNum)) >= Integer.parseInt(
                practiceSettingModel?.press_qualified_rate!!
            )
        ) {
            if (isCalculateCPRScore) {
                ble_cprSocre -= (ble_pressTotalNum - ble_pressCorrectNum)
            }
            Log.d(
                "急救失败",
                "ble_pressCorrectNum: $ble_pressCorrectNum"
            )
            Log.d("急救失败", "ble_pressTotalNum: $ble_pressTotalNum")
            Log.d(
                "急救失败",
                "总分 按压合格率: $ble_cprSocre"
            )

            //判断吹气有效次数是否达到设置的默认吹气合格率
            if ((ble_blowCorrectNum * 100 / (if (ble_blowTotalNum == 0) 1 else ble_blowTotalNum)) >= Integer.parseInt(
                    practiceSettingModel?.blow_qualified_rate!!
                )
            ) {
                if (isCalculateCPRScore) {
                    ble_cprSocre -= (ble_blowTotalNum - ble_blowCorrectNum)
                }
                //判断是否完成设置的周期次数
                val press_times = practiceSettingModel?.press_times?.toInt() ?: 0
                val blow_times = Integer.parseInt(practiceSettingModel?.blow_times!!)
                val circle_times = Integer.parseInt(practiceSettingModel?.circle_times!!)
                if (ble_circleNum >= circle_times) {
                    //判断按压次数和吹气次数是否完成设置的次数
                    if (ble_pressTotalNum >= press_times * circle_times && ble_blowTotalNum >= blow_times * circle_times) {
                        //按压频率只在 type 为 "2" 且间隔时间完成时校验
                        if (type != "2" || !ble_intervalFill) {
                            ble_voicePlay = CPRVoicePlay.aidSuccessful
                            return true
                        } else if (practiceSettingModel?.press_frequency_score_flg == "1") {
                            val practiceCheckMaxCount =
                                Integer.parseInt(practiceSettingModel?.press_frequency_max!!)
                            val practiceCheckMinCount =
                                Integer.parseInt(practiceSettingModel?.press_frequency_min!!)
                            val p =
                                ble_pressCorrectNum * 60 / ((Integer.parseInt(practiceSettingModel?.op_time!!) - totalTime).let {
                                    if (it <= 0) 1L else it
                                })
                            if (!(p >= practiceCheckMinCount && p <= practiceCheckMaxCount)) {
                                ble_voicePlay = CPRVoicePlay.aidFailed
                                Log.d("急救失败", "calculateResultForBle: 按压频率错误")
                                return false
                            }
                        }
                        ble_voicePlay = CPRVoicePlay.aidSuccessful
                        return true
                    } else {
                        ble_voicePlay = CPRVoicePlay.aidFailed
                        Log.d("急救失败", "calculateResultForBle: 规定的操作时间内，未能完成规定的按压总次数和吹气总次数")
                        return false
                    }
                } else {
                    Log.d("急救失败", "calculateResultForBle: 未能完成规定的按压总次数和吹气总次数")
                    ble_voicePlay = CPRVoicePlay.aidFailed
                    return false
                }
            } else {
                ble_voicePlay = CPRVoicePlay.aidFailed
                Log.d(
                    "急救失败",
                    "吹气合格率: " + ble_blowCorrectNum * 100 / (if (ble_blowTotalNum == 0) 1 else ble_blowTotalNum)
                )
                return false
            }
        } else {
            ble_voicePlay = CPRVoicePlay.aidFailed
            Log.d("急救失败", "ble_pressCorrectNum---: $ble_pressCorrectNum")
            Log.d("急救失败", "ble_pressTotalNum---: $ble_pressTotalNum")
            Log.d(
                "急救失败",
                "按压合格率---: " + ble_pressCorrectNum * 100 / (if (ble_pressTotalNum == 0) 1 else ble_pressTotalNum)
            )
            return false
        }
    }

    /**
     * 保存提交到数据库
     */
    @Throws(JSONException::class)
    private fun saveRecordToDB(aidStatus: Boolean) {
        // Elapsed seconds: op_time minus the remaining totalTime.
        val endTime = (practiceSettingModel?.op_time!!.toInt() - totalTime) //持续时间

        val trainRecord = TrainRecord()
        // A failed run or a non-positive score makes the CPR part 0. cpr_score is set here, before
        // the step scores are added to sum_score.
        ble_cprSocre = if (aidStatus && ble_cprSocre > 0) ble_cprSocre else 0
        trainRecord.cpr_score = ble_cprSocre

        for (i in cprStatus.indices) {
            when (i) {
                0 -> {
                    //促醒评分
                    val stepScore = practiceScoreMode?.consciousness_discrimination_score?.toInt()!! * cprStatus[i]
                    ble_cprSocre += stepScore
                    trainRecord.consciousness_discrimination_score = stepScore
                }
                1 -> {
                    //呼吸检测评分
                    val stepScore = practiceScoreMode?.breath_detection_score?.toInt()!! * cprStatus[i]
                    ble_cprSocre += stepScore
                    trainRecord.breath_detection_score = stepScore
                }
                2 -> {
                    //大动脉搏动评分
                    val stepScore = practiceScoreMode?.pulse_detection_score?.toInt()!! * cprStatus[i]
                    ble_cprSocre += stepScore
                    trainRecord.pulse_detection_score = stepScore

                }
                3 -> {
                    //呼救评分
                    val stepScore = practiceScoreMode?.emergency_call_score?.toInt()!! * cprStatus[i]
                    ble_cprSocre += stepScore
                    trainRecord.emergency_call_score = stepScore
                }
                4 -> {
                    //清除异物评分
                    val stepScore = practiceScoreMode?.remove_foreign_matters_score?.toInt()!! * cprStatus[i]
                    ble_cprSocre += stepScore
                    trainRecord.remove_foreign_matters_score = stepScore
                }
            }
        }
        trainRecord.sum_score = ble_cprSocre
        trainRecord.useBle = 1
        trainRecord.result = if (aidStatus) 1 else 2
        trainRecord.type = type.toInt()
        trainRecord.hosid = Utils.getHosid()
        trainRecord.uid = Utils.getUid()
        trainRecord.username = Utils.getUserName()
        trainRecord.realname = Utils.getRealName()
        trainRecord.dummy_id = dummy_id
        trainRecord.start_time = startTime
        trainRecord.total_time = endTime.toInt()
        trainRecord.circle_times = ble_circleNum
        trainRecord.press_times = ble_pressTotalNum
        trainRecord.press_correct_num = ble_pressCorrectNum
        trainRecord.press_big_num = ble_pressBigNum
        trainRecord.press_small_num = ble_pressSmallNum
        trainRecord.springback_num = ble_pressSpringbackNum
        trainRecord.pulse_num = ble_pulseTotalNum
        // Integer percent; with no presses the divisor is 1, so the rate is 0.
        trainRecord.press_qualified_rate = (ble_pressCorrectNum * 100) / if (ble_pressTotalNum == 0) 1 else ble_pressTotalNum
        trainRecord.blow_times = ble_blowTotalNum
        trainRecord.blow_correct_num = ble_blowCorrectNum
        trainRecord.blow_big_num = ble_blowBigNum
        trainRecord.blow_small_num = ble_blowSmallNum
        trainRecord.blow_qualified_rate = (ble_blowCorrectNum * 100) / if (ble_blowTotalNum == 0) 1 else ble_blowTotalNum
        trainRecord.achievement_id = achievement_id

        //提交当前配置
        val uploadSet = TrainRecordSetData()
        // An empty op_time falls back to 150 here; the other settings are parsed directly and must
        // be numeric.
        uploadSet.set_op_time = practiceSettingModel?.op_time!!.ifEmpty { "150" }.toInt()
        uploadSet.set_interval_time = practiceSettingModel?.interval_time!!.toInt()
        uploadSet.set_press_times = practiceSettingModel?.press_times!!.toInt()
        uploadSet.set_blow_times = practiceSettingModel?.blow_times!!.toInt()
        uploadSet.set_circle_times = practiceSettingModel?.circle_times!!.toInt()
        uploadSet.set_blow_size_min = practiceSettingModel?.blow_size_min!!.toInt()
        uploadSet.set_blow_size_max = practiceSettingModel?.blow_size_max!!.toInt()
        uploadSet.set_press_frequency_min = practiceSettingModel?.press_frequency_min!!.toInt()
        uploadSet.set_press_frequency_max = practiceSettingModel?.press_frequency_max!!.toInt()
        uploadSet.set_press_depth_min = practiceSettingModel?.press_depth_min!!.toInt()
        uploadSet.set_press_depth_max = practiceSettingModel?.press_depth_max!!.toInt()
        uploadSet.set_press_qualified_rate = practiceSettingModel?.press_qualified_rate!!.toInt()
        uploadSet.set_blow_qualified_rate = practiceSettingModel?.blow_qualified_rate!!.toInt()
        uploadSet.set_voice_remind_flg = practiceSettingModel!!.voice_remind_flg.toInt()
        uploadSet.set_interval_time_score_flg = practiceSettingModel?.interval_time_score_flg!!.toInt()
        uploadSet.set_press_frequency_score_flg = practiceSettingModel?.press_frequency_score_flg!!.toInt()
        uploadSet.set_press_depth_score_flg = practiceSettingModel?.press_depth_score_flg!!.toInt()
        uploadSet.set_blow_size_score_flg = practiceSettingModel?.blow_size_score_flg!!.toInt()
        uploadSet.set_consciousness_discrimination_score = practiceScoreMode?.consciousness_discrimination_score!!.toInt()
        uploadSet.set_breath_detection_score = practiceScoreMode?.breath_detection_score!!.toInt()
        uploadSet.set_pulse_detection_score = practiceScoreMode?.pulse_detection_score!!.toInt()
        uploadSet.set_emergency_call_score = practiceScoreMode?.emergency_call_score!!.toInt()
        uploadSet.set_remove_foreign_matters_score = practiceScoreMode?.remove_foreign_matters_score!!.toInt()
        uploadSet.set_cpr_score = practiceScoreMode?.cpr_score!!.toInt()



        //按压频率
        val pressFrequency = (ble_pressCorrectNum / if ((endTime / 60 == 0L)) 1L else (endTime / 60)).toInt()
        trainRecord.press_frequency = pressFrequency

        //按压深度和吹气量平均值
        val list = calculateAvgPressBlow()
        trainRecord.press_avg_value = list[0]
        trainRecord.blow_avg_value = list[1]
        trainRecord.synced = false

        //上传到本地数据库
        val recordId = DbManger.dbManger.trainRecordDao.insert(trainRecord)
        trainRecord.identifier = recordId.toInt()

        uploadSet.achievement_id = recordId.toInt()
        DbManger.dbManger.trainRecordSetDao.insert(uploadSet)

        //提交按压吹气数组
        val saveArrayJson: String = JSON.toJSONString(ble_saveArray)
        val uploadData = TrainRecordSrcData()
        uploadData.uid = Utils.getUid()
        uploadData.achievement_id = recordId.toInt()
        uploadData.data = saveArrayJson
        DbManger.dbManger.trainRecordSrcDataDao.insert(uploadData)

        //数据提交到服务器
        val uploadBleData = JSONObject().apply {
            put("act", "CPR_BLE_total_data_up")
            put("uid", Utils.getUid())
            put("hosid", Utils.getHosid())
            put("dummy_id", dummy_id)
            put("type", type)
            put("test_data", saveArrayJson)
            put("achievement_data", JSON.toJSON(trainRecord))
            put("set_data", JSON.toJSON(uploadSet))
        }
        Application.sendMsg(uploadBleData.toString())

    }

    override fun getContentLayoutId(): Int = R.layout.activity_practice

    /**
     * Snapshot of the tick: raw values, current counters, the last scored peaks and the prompt.
     * The prompt is cleared afterwards, so replay speaks it once.
     */
    private fun saveDataForBle(press: Float, blow: Float) {
        val data = RobotBleData.Data()
        data.press = press.toInt()
        data.blow = blow.toInt()
        data.button = ble_currentButton
        data.airway = ble_currentAirway
        data.pressMax = ble_currentPressMax.toInt()
        data.blowMax = ble_currentBlowMax.toInt()
        data.pressBigNum = ble_pressBigNum
        data.pressCorrectNum = ble_pressCorrectNum
        data.pressSmallNum = ble_pressSmallNum
        data.pressSpringbackNum = ble_pressSpringbackNum
        data.pulseTotalNum = ble_pulseTotalNum
        data.blowBigNum = ble_blowBigNum
        data.blowCorrectNum = ble_blowCorrectNum
        data.blowSmallNum = ble_blowSmallNum
        data.voicePlay = this.ble_voicePlay.text
        data.time = this.totalTime.toInt()
        this.ble_syncPCArray.add(data)
        this.ble_saveArray.add(data)
        this.ble_voicePlay = CPRVoicePlay.none
    }

    // Sends the buffered samples to the PC in batches of at least 5
    private fun synedToPCForBLE() {
        // At one sample per 80 ms tick, a batch of 5 covers about 0.4 s. A JSON error is only
        // printed, and the buffer is cleared either way.
        if (ble_syncPCArray.size >= 5) {
            var str = JSON.toJSONString(ble_syncPCArray)
            try {
                var par = JSONObject()
                par.put("act", "CPR_BLE_data_up")
                par.put("uid", Utils.getUid())
                par.put("hosid", Utils.getHosid())
                par.put("dummy_id",dummy_id)
                par.put("type",type)
                par.put("achievement_id",achievement_id)
                par.put("data", str)
                Application.sendMsg(par.toString())
            }catch (e:Exception){
                e.printStackTrace()
            }
            ble_syncPCArray.clear()
        }
    }

    /**
     * Empties both block columns and resets the airway and position icons. In live mode it also
     * unchecks and restyles the boxes; replay keeps the stored checks.
     */
    private fun initHead(){
        setBlocks(0F,true)
        setBlocks(0F,false)

        val icon_Airway = findViewById<AppCompatImageView>(R.id.icon_Airway)
        icon_Airway.setImageResource(R.mipmap.icon_mould_23)
        val icon_top = findViewById<AppCompatImageView>(R.id.press_position_top)
        icon_top.setImageResource(R.mipmap.icon_mould_23)
        val icon_bottom = findViewById<AppCompatImageView>(R.id.press_position_bottom)
        icon_bottom.setImageResource(R.mipmap.icon_mould_23)
        val icon_center = findViewById<AppCompatImageView>(R.id.press_position_center)
        icon_center.setImageResource(R.mipmap.icon_mould_23)
        val icon_left = findViewById<AppCompatImageView>(R.id.press_position_left)
        icon_left.setImageResource(R.mipmap.icon_mould_23)
        val icon_right = findViewById<AppCompatImageView>(R.id.press_position_right)
        icon_right.setImageResource(R.mipmap.icon_mould_23)

        if(!replay){
            // Unchecking during a session goes through changeBac and zeroes cprStatus; initUiData
            // reassigns cprStatus afterwards anyway.
            val check1 = findViewById<AppCompatCheckBox>(R.id.check_1)
            check1.isChecked = false
            val check2 = findViewById<AppCompatCheckBox>(R.id.check_2)
            check2.isChecked = false
            val check3 = findViewById<AppCompatCheckBox>(R.id.check_3)
            check3.isChecked = false
            val check4 = findViewById<AppCompatCheckBox>(R.id.check_4)
            check4.isChecked = false
            val check5 = findViewById<AppCompatCheckBox>(R.id.check_5)
            check5.isChecked = false
            findViewById<AppCompatCheckBox>(R.id.check_1).setBackgroundResource(R.drawable.icon_mould_8)
            findViewById<AppCompatCheckBox>(R.id.check_2).setBackgroundResource(R.drawable.icon_mould_8)
            findViewById<AppCompatCheckBox>(R.id.check_3).setBackgroundResource(R.drawable.icon_mould_8)
            findViewById<AppCompatCheckBox>(R.id.check_4).setBackgroundResource(R.drawable.icon_mould_8)
            findViewById<AppCompatCheckBox>(R.id.check_5).setBackgroundResource(R.drawable.icon_mould_8)
        }

    }

    /**
     * Converts a 0-based fraction into a block count. Press colours: 8 or fewer low, 9 to 10
     * normal, over 10 high. Breath colours: 5 or fewer low, 6 to 10 normal, over 10 high. At most
     * 12 blocks are coloured.
     */
    private fun setBlocks(percent: Float, isPress:Boolean){
        // Number of the 12 blocks to fill, rounded by the first decimal digit
        var tempStr = (percent*12).toString()
        var len = tempStr.length
        var addFlg = 0
        var cutIndex:Int = 0

        for (i in 0..len - 1) {
            var current = tempStr.get(i)
            if(current == '.'){
                var nextInt = tempStr.get(i + 1).toString().toInt()
                addFlg = if(nextInt > 4) 1 else 0
                cutIndex = i
                break
            }
        }

        var count = tempStr.subSequence(0,cutIndex).toString().toInt()
        if(addFlg == 1){
            count++
        }

        if(isPress){

            var resid = R.drawable.block_one_view_normal

            if(count <= 8){
                resid = R.drawable.block_one_view_low
            }else if(count > 10){
                resid = R.drawable.block_one_view_heigh
            }

            for ( view in pressViews) {
                view.setBackgroundResource(R.drawable.block_one_view_default)
            }
            for(i in 0..count - 1){
                if(i >= 12){
                    break
                }
                pressViews.get(i).setBackgroundResource(resid)
            }

        }else {

            var resid = R.drawable.block_one_view_normal

            if(count <= 5){
                resid = R.drawable.block_one_view_low
            }else if(count > 10){
                resid = R.drawable.block_one_view_heigh
            }

            for ( view in breathViews) {
                view.setBackgroundResource(R.drawable.block_one_view_default)
            }
            for(i in 0..count - 1){
                if(i >= 12){
                    break
                }
                breathViews.get(i).setBackgroundResource(resid)
            }

        }

    }

    /**
     * Pops the next stored sample, shows its counters, speaks its prompt with the stored voice
     * flag, and redraws airway, position, line and bar. An empty copy does nothing until the timer
     * ends.
     */
    fun refreshDataForWeb_Record() {

        itemCopy?.let {
            if(it.size > 0){
                var itemData = it.removeFirst()
                findViewById<AppCompatTextView>(R.id.press_big_num).setText(itemData.pressBigNum.toString())
                findViewById<AppCompatTextView>(R.id.press_correct_num).setText(itemData.pressCorrectNum.toString())
                findViewById<AppCompatTextView>(R.id.press_small_num).setText(itemData.pressSmallNum.toString())
                findViewById<AppCompatTextView>(R.id.springback_num).setText(itemData.pressSpringbackNum.toString())
                findViewById<AppCompatTextView>(R.id.pulse_num).setText(itemData.pulseTotalNum.toString())
                findViewById<AppCompatTextView>(R.id.press_big_num2).setText(itemData.blowBigNum.toString())
                findViewById<AppCompatTextView>(R.id.press_correct_num2).setText(itemData.blowCorrectNum.toString())
                findViewById<AppCompatTextView>(R.id.press_small_num2).setText(itemData.blowSmallNum.toString())

                val str = itemData.voicePlay
                // Replay passes the stored flag, because practiceSettingModel is not loaded in
                // replay.
                speech(str, this.trainRecordSetData!!.set_voice_remind_flg.toString())

                if(itemData.airway == 0){
                    var icon_Airway = findViewById<AppCompatImageView>(R.id.icon_Airway)
                    icon_Airway.setImageResource(R.mipmap.icon_mould_23)
                }else{
                    var icon_Airway = findViewById<AppCompatImageView>(R.id.icon_Airway)
                    icon_Airway.setImageResource(R.mipmap.icon_mould_22)
                }

                pressPosition(itemData.button)

                // The blank marker stored for a zero value plots as 0.
                if(itemData.press.toFloat() == ChartConstant.kBleBlankData){
                    addEntry(0F)
                }else{
                    addEntry(itemData.press.toFloat())
                }

                Log.d("TAG", "refreshDataForWeb_Record: " + itemData.blow)
                if(itemData.blow.toFloat() == ChartConstant.kBleBlankData){
                    setData(0F)
                }else{
                    setData(itemData.blow.toFloat())
                }
            }
        }

    }

    // Each bit of button marks one pressed position: top, bottom, center, left, right
    fun pressPosition(button: Int) {
        // Example: button 0x05 lights top and center; lit icons use icon_mould_22, others
        // icon_mould_23.
        var top = button and 0x01
        var bottom = (button and 0x02) shr 1
        var center = (button and 0x04) shr 2
        var left = (button and 0x08) shr 3
        var right = (button and 0x10) shr 4

        var icon_top = findViewById<AppCompatImageView>(R.id.press_position_top)
        icon_top.setImageResource(if(top == 0) R.mipmap.icon_mould_23 else R.mipmap.icon_mould_22)

        var icon_bottom = findViewById<AppCompatImageView>(R.id.press_position_bottom)
        icon_bottom.setImageResource(if(bottom == 0) R.mipmap.icon_mould_23 else R.mipmap.icon_mould_22)

        var icon_center = findViewById<AppCompatImageView>(R.id.press_position_center)
        icon_center.setImageResource(if(center == 0) R.mipmap.icon_mould_23 else R.mipmap.icon_mould_22)

        var icon_left = findViewById<AppCompatImageView>(R.id.press_position_left)
        icon_left.setImageResource(if(left == 0) R.mipmap.icon_mould_23 else R.mipmap.icon_mould_22)

        var icon_right = findViewById<AppCompatImageView>(R.id.press_position_right)
        icon_right.setImageResource(if(right == 0) R.mipmap.icon_mould_23 else R.mipmap.icon_mould_22)

    }

    /**
     * Sums pressMax and blowMax over every sample and divides by the correct counts, floored at 1.
     * Each sample carries the last scored peak, so a peak adds once for every tick it stays
     * current.
     */
    private fun calculateAvgPressBlow(): ArrayList<Int> {
        var pressTotal = 0
        var blowTotal = 0

        if (ble_saveArray.size > 0) {
            for (item: RobotBleData.Data in ble_saveArray) {
                pressTotal += item.pressMax
                blowTotal += item.blowMax
            }
            pressTotal /= if(ble_pressCorrectNum == 0) 1 else ble_pressCorrectNum
            blowTotal /= if(ble_blowCorrectNum == 0) 1 else ble_blowCorrectNum
        }

        return arrayListOf<Int>(pressTotal,blowTotal)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only after the settings screen returns 1002, and never in replay.
        if (requestCode == REQUEST_CODE && resultCode == 1002 && !replay) {
            initModelSetting()
        }
    }

    /**
     * Loads the fonts and, by type, the settings and score JSON. An unknown type leaves both
     * models null, and the next !! throws. It then sets the press target, op_time, the timer
     * lengths, the base score and both charts.
     */
    fun initModelSetting() {
        tfRegular = Typeface.createFromAsset(assets, "OpenSans-Regular.ttf")
        tfLight = Typeface.createFromAsset(assets, "OpenSans-Light.ttf")

        when (type) {
            "1" -> {
                practiceSettingModel = gson.fromJson(Utils.getPracticemodeSetting(),PracticeSettingModel::class.java)
                practiceScoreMode = gson.fromJson(Utils.getPracticeScoreSetting(),PracticeScoreMode::class.java)
            }
            "2" -> {
                practiceSettingModel = gson.fromJson(Utils.getSimulationmodeSetting(),PracticeSettingModel::class.java)
                practiceScoreMode = gson.fromJson(Utils.getSimulationScoreSetting(),PracticeScoreMode::class.java)
            }
            "3" -> {
                practiceSettingModel = gson.fromJson(Utils.getActualcombatmodeSetting(),PracticeSettingModel::class.java)
                practiceScoreMode = gson.fromJson(Utils.getActualcombatScoreSetting(),PracticeScoreMode::class.java)
            }
            else -> {
            }
        }

        var practice_heartbeat = findViewById<AppCompatTextView>(R.id.practice_heartbeat)
        var formatStr = String.format("(%s)", practiceSettingModel!!.press_times.toInt() * practiceSettingModel!!.circle_times.toInt())
        practice_heartbeat.text = formatStr

        op_time = practiceSettingModel?.op_time!!.toInt()
        // On the first call from initWidget both timers are still null, so only later reloads
        // change their length.
        downTimer?.  setMillisInFuture(op_time * 1000L)
        downTimer2?.setMillisInFuture(op_time * 1000L)

        ble_cprSocre = practiceScoreMode?.cpr_score!!.toInt()

        // Rebuilding the charts replaces the old limit lines, because the axis setup removes them
        // first.
        initPressChart(
            practiceSettingModel!!.press_depth_min.toFloat(),
            practiceSettingModel!!.press_depth_max.toFloat()
        )
        initBlowingVolumeChart(
            practiceSettingModel!!.blow_size_min.toFloat(),
            practiceSettingModel!!.blow_size_max.toFloat()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver and cancels both timers, so no broadcast or tick runs after
        // destruction.
        ServiceUtil.doUnRegisterReceiver(mContext, chatMessageReceiver)
        downTimer?.cancel()
        downTimer2?.cancel()
    }
}
