/*
 * Drives a CPR training screen that either runs a live session against a device or replays a
 * stored session on the same views. Commands go out as JSON through Application.sendMsg, and
 * replies are handled in chatMessageReceiver, which switches on "act" to start or end a session,
 * configure the charts, update counters and queue incoming press and blow bytes. Two
 * CountDownTimers are built in initWidget and rebuilt whenever settings change, but they only
 * start when a session or replay begins. Each 80 ms tick of downTimer2 drains one queued chunk, or
 * in replay one stored record, into the press line chart, the blow bar chart, the position icons
 * and the two 12-block meters. The click handlers, the receiver and the timers share isstart,
 * replay, op_time and the two byte queues, and initUiData resets all of them before each run.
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
import android.os.CountDownTimer
import android.speech.tts.TextToSpeech
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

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
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.dialog.BaseCenterPopup
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Base64utils
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.baselibrary.utils.averageAssignFixLength
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.data.GetParamSetData
import com.telvoto.ccmtv.teachingaids.activity.data.RobotBleData
import com.telvoto.ccmtv.teachingaids.activity.mould.model.WifiDummyListResponse
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.constant.CPRVoicePlay
import com.telvoto.ccmtv.teachingaids.constant.ChartConstant
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSetData
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil
import com.telvoto.ccmtv.teachingaids.widget.OnClickProxy
import com.lxj.xpopup.XPopup

import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Locale

import kotlin.math.roundToInt
import kotlin.text.Charsets

import org.angmarch.views.NiceSpinner
import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity is its own OnChartValueSelectedListener for both charts, and a selection is only
 * logged.
 */
class PracticeActivity2 : BaseActivity(), OnChartValueSelectedListener {

    /**
     * Parses the bundle's TrainRecord, the live parameter set, the replay record list and the
     * replay settings.
     */
    private val gson = Gson()
    /**
     * Stored session from the bundle. With replay set, initWidget fills the five check boxes, the
     * user name and op_time from it, and initData sends its achievement_id to request the stored
     * records.
     */
    var resultData: TrainRecord? = null
    /**
     * True only between an accepted CPR_setRobotStart reply and a CPR_setRobotEnd or
     * CPR_resetRobot reply. While it is true, the start button sends an end command, changeBac
     * sends scores, and settings replies are ignored so charts and timers are not rebuilt mid-run.
     */
    var isstart: Boolean = false
    /**
     * Holds the settings last parsed from a CPR_getParamSetData reply. op_time is read from that
     * reply, never from this initial object.
     */
    var getParamSetData: GetParamSetData =
        GetParamSetData(opTime = Int.MAX_VALUE)
    /**
     * Pulse and pupil states taken from the start reply. Before any start, the life-features
     * button hands the defaults of 2 to LifeDialog.
     */
    var pulse_status: Int = 2
    var pupil_status: Int = 2
    /**
     * PracticeCountDownTimer for op_time seconds with 1-second ticks. It is built by
     * startDownTimer but started only when a session or replay begins.
     */
    var downTimer: CountDownTimer? = null
    /**
     * Drawing timer from startDraw_a_lineTimer, with 80 ms ticks over op_time seconds. It is
     * started in the same places as downTimer.
     */
    var downTimer2: CountDownTimer? = null
    /**
     * Life-features dialog. The button builds it lazily, and it is rebuilt on every accepted start
     * so that it carries the new states. Pupil and pulse updates are pushed into it with setTv.
     */
    var pop: BaseCenterPopup? = null
    /**
     * Replay settings from the CPR_BLE_getInitData reply. They supply both charts' limit lines and
     * the target press count.
     */
    private var trainRecordSetData: TrainRecordSetData? = null
    var tvEyeFeature: TextView? = null
    var tvHeartFeature: TextView? = null
    /**
     * Press-curve chunks queued by CPR_R_press_data_up. The draw timer reads and removes index 0
     * on each tick, so the oldest chunk is drawn first.
     */
    val lineData: MutableList<ByteArray> = mutableListOf<ByteArray>()
    /**
     * This is the queue of blow chunks.
     */
    val barData: MutableList<ByteArray> = mutableListOf<ByteArray>()
    /**
     * The 12 press-meter blocks, with index 0 being block_press_12. breathViews below has the same
     * order for the blow meter.
     */
    val pressViews:MutableList<View> = mutableListOf<View>()
    val breathViews:MutableList<View> = mutableListOf<View>()
    /**
     * Replay records parsed from CPR_BLE_getInitData. They are only read through copies.
     */
    var item: List<RobotBleData.Data>? = null
    /**
     * Working copy of item, made each time replay starts. Each tick removes its first record, so
     * playback stops changing once it is empty while item stays intact for the next run.
     */
    var itemCopy: MutableList<RobotBleData.Data>? = null
    /**
     * Read from the bundle. When true, stored records are played instead of sending live commands,
     * and the grade, setting, life-features and check-box controls are disabled.
     */
    var replay: Boolean = false
    /**
     * Toggles the start button between starting and pausing replay. Starting again after a pause
     * runs initUiData and takes a fresh copy of item, so playback restarts from the first record.
     */
    var isReplayStart = false
    /**
     * Set from the "result" field of CPR_R_assessment_results, true when it equals "1". initUiData
     * clears it.
     */
    var aidStatus:Boolean = false
    /**
     * Updated from the start reply only when its data has a connect_id key, so otherwise the
     * previous value, initially 0, stays.
     */
    var connect_id: Int = 0
    protected var tfRegular: Typeface? = null
    /**
     * Both charts set their x granularity to 1 / 0.08 = 12.5 entries. Since one entry is added per
     * 80 ms tick, 12.5 entries span 1000 ms.
     */
    val kChartGranularity: Float = 0.08F

    /**
     * Run length in seconds, since both timers run for 1000 × op_time ms; the default of 150 gives
     * 150000 ms. Replay overwrites it from the record's total_time, and live mode from opTime in a
     * settings reply.
     */
    var op_time: Int = 150
    var type: String = "1"
    /**
     * Device id sent with every command. It changes when a spinner entry is picked.
     */
    var dummy_id = ""
    /**
     * From the bundle. It is sent as uid, and also as tid when Utils.getUserType() is "3".
     */
    var uid = ""

    /**
     * Runs before the widgets are set up. Missing strings become "" and replay defaults to false.
     * The TrainRecord extra is a JSON string parsed into resultData.
     */
    override fun initArgs(bundle: Bundle?): Boolean {
        bundle?.let {
            type = it.getString("type", "")
            dummy_id = it.getString("dummy_id", "")
            uid = it.getString("uid", "")
            replay = it.getBoolean("replay",false)
            resultData = gson.fromJson(it.getString("TrainRecord"), TrainRecord::class.java)

        }
        return super.initArgs(bundle)
    }

    /**
     * Order matters here. initClick registers the check-box listeners before the replay branch
     * sets isChecked, so those changes reach changeBac and colour the boxes. op_time is set from
     * the record before the timers are built. initBlocks fills the block lists that initUiData and
     * the ticks index.
     */
    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setColor(this, Color.parseColor("#1F6BE7"))
        hideTitleBar()
        initClick()

        (when (type) { // 1 日常练习  2 模拟考核  3 实战考核
            "1" -> {
                "模式：" + "日常练习"
            }
            "2" -> {
                "模式：" + "模拟考核"
            }
            "3" -> {
                "模式：" + "实战考核"
            }
            else -> {
                ""
            }
        }).let {
            // In replay the mode label gets the replay suffix. Any type other than "1", "2" or "3"
            // leaves the label empty, apart from that suffix.
            findViewById<AppCompatTextView>(R.id.practice_model).text = if (replay) it + "（回放）" else it
            // Replay with a record: every control that would send a command is disabled and
            // dimmed, and the model spinner is hidden. Each box is ticked when its stored score is
            // above 0, and every score must be non-null because of !!.
            if (resultData != null && replay){
                findViewById<AppCompatCheckBox>(R.id.check_1).isEnabled = false
                findViewById<AppCompatCheckBox>(R.id.check_2).isEnabled = false
                findViewById<AppCompatCheckBox>(R.id.check_3).isEnabled = false
                findViewById<AppCompatCheckBox>(R.id.check_4).isEnabled = false
                findViewById<AppCompatCheckBox>(R.id.check_5).isEnabled = false
                findViewById<AppCompatTextView>(R.id.btn_grade).isEnabled = false
                findViewById<AppCompatTextView>(R.id.btn_setting).isEnabled = false
                findViewById<AppCompatTextView>(R.id.btn_life_features).isEnabled = false
                findViewById<NiceSpinner>(R.id.practice_user_wifi).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.btn_grade).alpha = 0.5F
                findViewById<AppCompatTextView>(R.id.btn_setting).alpha = 0.5F
                findViewById<AppCompatTextView>(R.id.btn_life_features).alpha = 0.5F
                findViewById<AppCompatCheckBox>(R.id.check_1).isChecked = resultData!!.consciousness_discrimination_score!! > 0
                findViewById<AppCompatCheckBox>(R.id.check_2).isChecked = resultData!!.breath_detection_score!! > 0
                findViewById<AppCompatCheckBox>(R.id.check_3).isChecked = resultData!!.pulse_detection_score!! > 0
                findViewById<AppCompatCheckBox>(R.id.check_4).isChecked = resultData!!.emergency_call_score!! > 0
                findViewById<AppCompatCheckBox>(R.id.check_5).isChecked = resultData!!.remove_foreign_matters_score!! > 0
                findViewById<AppCompatTextView>(R.id.practice_user_name).text = resultData!!.username
                // A null total_time gives 0, so both timers are built with zero length.
                op_time = resultData?.total_time?:0
            }else{
                // Taken in live mode, and also in replay without a record.
                findViewById<AppCompatTextView>(R.id.practice_user_name).text = Utils.getUserName()
            }
        }
        // Socket messages reach chatMessageReceiver from here on. onDestroy unregisters it.
        ServiceUtil.doRegisterReceiver(mContext, chatMessageReceiver)

        // Uses the Chinese locale. A missing or unsupported language only shows a toast, and later
        // speech calls still go to the same engine.
        textToSpeech = TextToSpeech(mContext) { status ->
            if (status == TextToSpeech.SUCCESS) {
                val result = textToSpeech?.setLanguage(Locale.CHINA)
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    UIToast.showMessage("数据丢失或不支持")
                }
                if (textToSpeech != null) {
                    textToSpeech?.setPitch(1.0f)
                    textToSpeech?.setSpeechRate(1.0f)
                }
            }
        }

        // tfLight is applied to the axes by initPress_chart and initBlowing_volume_chart when a
        // settings reply arrives.
        tfRegular = Typeface.createFromAsset(assets, "OpenSans-Regular.ttf")
        tfLight = Typeface.createFromAsset(assets, "OpenSans-Light.ttf")
        // Both timers are built here without being started. The start reply or the replay button
        // starts them.
        startDownTimer()
        startDraw_a_lineTimer()
        initBlocks()
    }

    private fun initClick() {
        // 退出
        findViewById<AppCompatTextView>(R.id.bark)?.setOnClickListener {
            finish()
        }
        // In live mode this only sends CPR_setRobotStart or CPR_setRobotEnd, chosen by isstart.
        // The screen changes later, when chatMessageReceiver gets the matching reply.
        findViewById<AppCompatTextView>(R.id.cpr_start)?.setOnClickListener(OnClickProxy({
            if (!replay){
                if (isstart) {
                    val jsonObject = JSONObject()
                    jsonObject.put("act", "CPR_setRobotEnd")
                    jsonObject.put("uid", uid)
                    // tid is uid for user type "3" and the logged-in id otherwise. onDestroy uses
                    // the same rule.
                    jsonObject.put("tid", if (Utils.getUserType()=="3"){uid}else{Utils.getUid()})
                    jsonObject.put("hosid", Utils.getHosid())
                    jsonObject.put("dummy_id", dummy_id)
                    jsonObject.put("type", type)
                    Application.sendMsg(jsonObject.toString())
                } else {
                    val jsonObject = JSONObject()
                    jsonObject.put("act", "CPR_setRobotStart")
                    jsonObject.put("uid", uid)
                    jsonObject.put("tid", if (Utils.getUserType()=="3"){uid}else{Utils.getUid()})
                    jsonObject.put("hosid", Utils.getHosid())
                    jsonObject.put("dummy_id", dummy_id)
                    jsonObject.put("type", type)
                    Application.sendMsg(jsonObject.toString())
                }
            } else {
                // 播放 回放动画
                if (!isReplayStart){
                    // initUiData cancels the timers and empties the charts before they are started
                    // again. start then runs each timer for its full length.
                    initUiData()
                    itemCopy = item?.toMutableList()
                    downTimer?.start()
                    downTimer2?.start()
                    findViewById<AppCompatTextView>(R.id.cpr_start)?.setText(R.string.label_mouldsetting_60)
                    findViewById<AppCompatTextView>(R.id.cpr_start)?.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_mould_5), null, null, null)
                    isReplayStart = true
                }else{
                    findViewById<AppCompatTextView>(R.id.cpr_start)?.setText(R.string.label_mouldsetting_61)
                    findViewById<AppCompatTextView>(R.id.cpr_start)?.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_mould_1), null, null, null)
                    downTimer?.cancel()
                    downTimer2?.cancel()
                    isReplayStart = false
                }
            }
        },2000L))
        // Opens the results screen for the current mode.
        findViewById<AppCompatTextView>(R.id.btn_grade)?.setOnClickListener(OnClickProxy({
            runActivity(
                mContext,
                Search_resultsActivity::class.java,
                Bundle().apply {
                    putString("type", type)
                })
        }))
        // In replay this resets locally. In live mode it asks the device to reset, and the screen
        // clears only when the CPR_resetRobot reply arrives. start_status is "2" during a session
        // and "1" otherwise.
        findViewById<AppCompatTextView>(R.id.btn_clear_data)?.setOnClickListener(OnClickProxy({
            if (replay){
                initUiData()
                isReplayStart = false
                findViewById<AppCompatTextView>(R.id.cpr_start)?.setText(R.string.label_mouldsetting_61)
                findViewById<AppCompatTextView>(R.id.cpr_start)?.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_mould_1), null, null, null)
            }else{
                val jsonObject = JSONObject()
                jsonObject.put("act", "CPR_resetRobot")
                jsonObject.put("dummy_id", dummy_id)
                jsonObject.put("uid", uid)
                jsonObject.put("hosid", Utils.getHosid())
                jsonObject.put("type", type)
                jsonObject.put("start_status", if (isstart) "2" else "1")
                Application.sendMsg(jsonObject.toString())
            }
        }))
        // Opens settings with request code 1002. onActivityResult reloads data only when the
        // result code is also 1002.
        findViewById<AppCompatTextView>(R.id.btn_setting)?.setOnClickListener(OnClickProxy({
            val intent = Intent(mContext, MouldSettingActivity::class.java)
            intent.putExtra("type", type)
            startActivityForResult(intent, 1002)
        }))

        // pop is built once if it is absent, using the current pulse and pupil states (2 and 2
        // before any start), and is then shown.
        findViewById<AppCompatTextView>(R.id.btn_life_features)?.setOnClickListener(OnClickProxy({
            if (pop == null)
                showLifeDialog(pupil_status.toString(), pulse_status.toString())
            pop?.show()
        }))

        // All five boxes share changeBac, which tells them apart by view id.
        findViewById<AppCompatCheckBox>(R.id.check_1)?.setOnCheckedChangeListener { buttonView, isChecked ->
            changeBac(buttonView,isChecked)
        }
        findViewById<AppCompatCheckBox>(R.id.check_2)?.setOnCheckedChangeListener { buttonView, isChecked ->
            changeBac(buttonView,isChecked)
        }
        findViewById<AppCompatCheckBox>(R.id.check_3)?.setOnCheckedChangeListener { buttonView, isChecked ->
            changeBac(buttonView,isChecked)
        }
        findViewById<AppCompatCheckBox>(R.id.check_4)?.setOnCheckedChangeListener { buttonView, isChecked ->
            changeBac(buttonView,isChecked)
        }
        findViewById<AppCompatCheckBox>(R.id.check_5)?.setOnCheckedChangeListener { buttonView, isChecked ->
            changeBac(buttonView,isChecked)
        }
        // After each models reply, position 0 holds the dummy_id that was current when the list
        // was built, and the picked string becomes dummy_id for later commands.
        findViewById<NiceSpinner>(R.id.practice_user_wifi)?.setBackgroundResource(R.drawable.anniu21)
        findViewById<NiceSpinner>(R.id.practice_user_wifi)?.addOnItemClickListener { parent, view, position, id ->
            // 选择模型id
            dummy_id = listSpinner[position]
        }
    }

    /*########################## 初始化页面UI显示 #########################*/
    private fun initUiData() {
        // Resets the screen for a new run. Each chart gets new empty data, and the data set is
        // recreated by addEntry or setData on the first point. The limit lines survive because
        // they live on the axes, not in the data.
        aidStatus = false
        findViewById<LineChart>(R.id.chart1).data = LineData()
        findViewById<BarChart>(R.id.chart2).data = BarData()
        findViewById<LineChart>(R.id.chart1).notifyDataSetChanged()
        findViewById<BarChart>(R.id.chart2).notifyDataSetChanged()

        // A minimum scale of 1 and an identity matrix drop any earlier zoom or scroll position.
        findViewById<LineChart>(R.id.chart1).setScaleMinima(1f, 1f)
        findViewById<LineChart>(R.id.chart1).getViewPortHandler().refresh(
            Matrix(),
            findViewById<LineChart>(R.id.chart1),
            true
        )
        findViewById<BarChart>(R.id.chart2).setScaleMinima(1f, 1f)
        findViewById<BarChart>(R.id.chart2).getViewPortHandler().refresh(
            Matrix(),
            findViewById<BarChart>(R.id.chart2),
            true
        )

        // The time fields are reset to "00".
        findViewById<AppCompatTextView>(R.id.time_s).text = "00"
        findViewById<AppCompatTextView>(R.id.time_m).text = "00"
        findViewById<AppCompatTextView>(R.id.time_h).text = "00"
        // Emptying the queues keeps bytes from the previous run out of the new curves.
        lineData.clear()
        barData.clear()
        findViewById<AppCompatTextView>(R.id.pulse_num).text = "0"
        findViewById<AppCompatTextView>(R.id.press_big_num).text = "0"
        findViewById<AppCompatTextView>(R.id.press_correct_num).text = "0"
        findViewById<AppCompatTextView>(R.id.press_small_num).text = "0"
        findViewById<AppCompatTextView>(R.id.springback_num).text = "0"
        findViewById<AppCompatTextView>(R.id.press_big_num2).text = "0"
        findViewById<AppCompatTextView>(R.id.press_correct_num2).text = "0"
        findViewById<AppCompatTextView>(R.id.press_small_num2).text = "0"
        // Callers that begin a run call start after this, so each timer restarts from its full
        // length.
        downTimer?.cancel()
        downTimer2?.cancel()
        // initHead clears the meters and the head icons. It leaves the check boxes alone in
        // replay.
        initHead()
    }
    /**
     * While a live session runs, each tick or untick sends CPR_setScore with flg "1" or "0" and
     * changes the box background. In replay only the background changes. In live mode before a
     * start nothing happens, not even the background.
     */
    private fun changeBac(buttonView: View, isChecked: Boolean){
        if (isstart && !replay){
            // This local type is the score field name. It hides the mode field of the same name,
            // so this command carries the score name as type, not the mode.
            val type = when (buttonView.id) {
                findViewById<AppCompatCheckBox>(R.id.check_1).id -> {
                    "consciousness_discrimination_score"
                }
                findViewById<AppCompatCheckBox>(R.id.check_2).id -> {
                    "breath_detection_score"
                }
                findViewById<AppCompatCheckBox>(R.id.check_3).id -> {
                    "pulse_detection_score"
                }
                findViewById<AppCompatCheckBox>(R.id.check_4).id -> {
                    "emergency_call_score"
                }
                findViewById<AppCompatCheckBox>(R.id.check_5).id -> {
                    "remove_foreign_matters_score"
                }
                else -> {
                    ""
                }
            }
            val flg:String = if (isChecked){
                buttonView.setBackgroundResource(R.drawable.icon_mould_9)
                "1"
            } else {
                buttonView.setBackgroundResource(R.drawable.icon_mould_8)
                "0"
            }
            // useBle reflects Utils.getBluetooth() at the moment of sending.
            val bluetooth = if (Utils.getBluetooth()) "1" else "0"
            val jsonObject = JSONObject()
            jsonObject.put("act", "CPR_setScore")
            // uid carries the id picked by the user-type rule used for tid elsewhere, and sid
            // carries the bundle uid.
            jsonObject.put("uid", if (Utils.getUserType()=="3"){uid}else{Utils.getUid()})
            jsonObject.put("sid", uid)
            jsonObject.put("type", type)
            jsonObject.put("flg", flg)
            jsonObject.put("useBle", bluetooth)
            jsonObject.put("dummy_id", dummy_id)
            Application.sendMsg(jsonObject.toString())
        } else if (replay){
            if (isChecked){
                buttonView.setBackgroundResource(R.drawable.icon_mould_9)
            } else {
                buttonView.setBackgroundResource(R.drawable.icon_mould_8)
            }
        }
    }
    /**
     * Live mode requests the parameter set and the list of available models. Their replies rebuild
     * the charts and timers and fill the spinner. Replay requests only the stored records and
     * settings of resultData's achievement. This also runs again after the settings screen returns
     * 1002.
     */
    override fun initData() {
        super.initData()
        if (!replay){
            val jsonObject = JSONObject()
            jsonObject.put("act", "CPR_getParamSetData")
            jsonObject.put("uid", Utils.getUid())
            jsonObject.put("hosid", Utils.getHosid())
            jsonObject.put("isResetData", 0)
            jsonObject.put("is_student", if (Utils.getUserType()=="3")1 else 0)
            jsonObject.put("type", type) // 1 日常练习  2 模拟考核  3 实战考核
            Application.sendMsg(jsonObject.toString())

            val dummyListRequest = JSONObject()
            dummyListRequest.put("act", "CPR_getAvailableDummyList")
            dummyListRequest.put("uid", Utils.getUid())
            dummyListRequest.put("hosid", Utils.getHosid())
            Application.sendMsg(dummyListRequest.toString())
        } else {
            // The replay request goes through getJWebClientService instead of Application.sendMsg.
            // Its reply is handled in the CPR_BLE_getInitData branch.
            Application.getJWebClientService().sendMsg(JSONObject().apply {
                put("act", "CPR_BLE_getInitData")
                put("achievement_id", resultData?.achievement_id)//练习id
                put("uid", uid)
            }.toString())
        }
    }

    override fun onValueSelected(e: Entry, h: Highlight?) {
        Log.i("Entry selected", e.toString())
    }

    override fun onNothingSelected() {
        Log.i("Nothing selected", "Nothing selected.")
    }


    /**
     * Appends one press value at x equal to the current entry count, so x counts ticks from 0. A
     * blank value is drawn as 0. The view keeps 50 entries wide and scrolls to the newest one.
     */
    private fun addEntry(lineY: Float) {
        var lineY = lineY
        val data: LineData? = findViewById<LineChart>(R.id.chart1).getData()
        if (data != null) {
            // After initUiData or initPress_chart the data holds no set, so the first point
            // creates one with createSet.
            val set: ILineDataSet? = data.getDataSetByIndex(0)
            if (set == null) {
                data.addDataSet(createSet())
            }
            val x = data.getEntryCount().toFloat()
            // 空白数据按 0 绘制
            if (lineY == ChartConstant.kBleBlankData) lineY = 0F
            data.addEntry(Entry(x, lineY), 0)
            data.notifyDataChanged()
            findViewById<LineChart>(R.id.chart1).notifyDataSetChanged()
            findViewById<LineChart>(R.id.chart1).setVisibleXRangeMaximum(50F)
            findViewById<LineChart>(R.id.chart1).moveViewToX(data.getEntryCount().toFloat()) // this automatically refreshes the chart (calls invalidate())
            // The meter share is taken against the axis maximum of 70. For example, 35 gives 0.5
            // and six low blocks, while 63 gives 0.9, and 10.8 rounds to 11 blocks drawn high.
            setBlocks(lineY/70,true)
        }
    }

    /** 创建新的线 */
    private fun createSet(): LineDataSet {
        // A smooth green curve with no point circles and no value labels.
        val set = LineDataSet(null, "Dynamic Data")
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
        set.setDrawCircles(false) // 点
        set.mode = LineDataSet.Mode.CUBIC_BEZIER
        set.setDrawValues(false) // 数值
        return set
    }

    /**
     * The bar counterpart of addEntry: one bar per call at x equal to the entry count, a blank
     * value drawn as 0, and a 50-bar window scrolled to the end.
     */
    private fun setData(bar_y: Float) {
        var bar_y = bar_y
        val chart = findViewById<BarChart>(R.id.chart2)
        val data: BarData? = chart.getData()
        if (data != null) {
            val set: IBarDataSet? = data.getDataSetByIndex(0)
            if (set == null) {
                val set1 = BarDataSet(ArrayList<BarEntry>(), "")
                set1.setDrawValues(false) // 数值
                set1.setColor(Color.parseColor("#1F6BE7")) /* 显示直方图颜色 */
                data.addDataSet(set1)
            }
            // 空白数据按 0 绘制
            if (bar_y == ChartConstant.kBleBlankData) bar_y = 0F
            data.addEntry(
                BarEntry(
                    data.getEntryCount().toFloat(),
                    bar_y
                ), 0
            )
            findViewById<BarChart>(R.id.chart2).data.notifyDataChanged()
            findViewById<BarChart>(R.id.chart2).notifyDataSetChanged()
            findViewById<BarChart>(R.id.chart2).setVisibleXRangeMaximum(50F)
            findViewById<BarChart>(R.id.chart2).moveViewToX(findViewById<BarChart>(R.id.chart2).data.getEntryCount().toFloat()) // this automatically refreshes the chart (calls invalidate())
            // The meter share is taken against the axis maximum of 1200. For example, 600 gives
            // 0.5 and six blocks, which is above 5 so they use the normal drawable.
            setBlocks(bar_y/1200, false)
        }
    }

    /* ##################################### 数据曲线初始化 #####################################*/
    protected var tfLight: Typeface? = null
    /**
     * Rebuilds chart1 for a settings set. It gets fresh empty data, a 0–70 left axis with limit
     * lines at pressDepthMin, pressDepthMax and 0, and no right axis. Scaling is off, so the view
     * moves only by dragging and by moveViewToX.
     */
    fun initPress_chart(pressDepthMin: Float = 50f, pressDepthMax: Float = 60f) {
        findViewById<LineChart>(R.id.chart1).setOnChartValueSelectedListener(this)
        // no description text
        findViewById<LineChart>(R.id.chart1).getDescription().setEnabled(false)
        // enable touch gestures
        findViewById<LineChart>(R.id.chart1).setTouchEnabled(true)
        // enable scaling and dragging
        findViewById<LineChart>(R.id.chart1).setDragEnabled(true)
        findViewById<LineChart>(R.id.chart1).setScaleEnabled(false)
        findViewById<LineChart>(R.id.chart1).setDrawGridBackground(false)
        findViewById<LineChart>(R.id.chart1).setPinchZoom(true)

        // add data
        val data = LineData()
        data.setValueTextColor(Color.RED)
        // Replacing the data drops any curve already drawn. The settings reply calls this only
        // while isstart is false.
        findViewById<LineChart>(R.id.chart1).setData(data)
        findViewById<LineChart>(R.id.chart1).getLegend().setEnabled(false) // 去掉图例

        val l1 = LimitLine(pressDepthMin)
        l1.setLineWidth(1f)
        l1.setLineColor(Color.parseColor("#F9FB0A"))
        l1.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        l1.labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
        l1.setLabel("不足")
        val l2 = LimitLine(pressDepthMax)
        l2.setLineWidth(1f)
        l2.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        l2.setLineColor(Color.parseColor("#CC1416"))
        l2.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
        l2.setLabel("过大")
        val l3 = LimitLine(0F)
        l3.setLineWidth(1f)
        l3.setLineColor(Color.parseColor("#999999"))
        l3.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        l3.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
        l3.setLabel("回弹")
        val leftAxis: YAxis = findViewById<LineChart>(R.id.chart1).getAxisLeft()
        leftAxis.typeface = tfLight
        leftAxis.setTextColor(Color.parseColor("#999999"))
        // 70 is also addEntry's meter divisor, so a value at the top of the axis lights all 12
        // blocks.
        leftAxis.axisMaximum = 70f
        leftAxis.axisMinimum = 0f
        // Clearing first keeps repeated settings replies from stacking limit lines.
        leftAxis.removeAllLimitLines() /* reset all limit lines to avoid overlapping lines */
        leftAxis.addLimitLine(l1)
        leftAxis.addLimitLine(l2)
        leftAxis.addLimitLine(l3)
        leftAxis.setDrawGridLines(false)
        // 网格
        leftAxis.setAxisLineColor(Color.parseColor("#999999"))
        leftAxis.setAxisLineWidth(1f) //轴线宽度
        val xAxis: XAxis = findViewById<LineChart>(R.id.chart1).getXAxis()
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setTypeface(tfLight)
        xAxis.setTextColor(Color.parseColor("#999999"))
        xAxis.setDrawGridLines(false)
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.setEnabled(true) // 是否显示X轴值
        xAxis.setGranularityEnabled(false)
        xAxis.setValueFormatter(DayAxisValueFormatter(findViewById<LineChart>(R.id.chart1)))
        xAxis.setGranularity(1/kChartGranularity)
        xAxis.setAxisLineColor(Color.parseColor("#999999"))
        xAxis.setAxisLineWidth(1f) //轴线宽度
        val rightAxis: YAxis = findViewById<LineChart>(R.id.chart1).getAxisRight()
        rightAxis.setEnabled(false)
        findViewById<LineChart>(R.id.chart1).notifyDataSetChanged() // 更新数据
        findViewById<LineChart>(R.id.chart1).invalidate() // 刷新视图
    }

    /** 吹气量曲线 */
    fun initBlowing_volume_chart(blow_size_min: Float = 500F, blow_size_max: Float = 1000F) {
        // Builds chart2 the same way as initPress_chart, but with a 0–1200 axis and only the two
        // limit lines at blow_size_min and blow_size_max (defaults 500 and 1000).
        findViewById<BarChart>(R.id.chart2).setOnChartValueSelectedListener(this)
        // no description text
        findViewById<BarChart>(R.id.chart2).getDescription().setEnabled(false)
        // enable touch gestures
        findViewById<BarChart>(R.id.chart2).setTouchEnabled(true)
        // enable scaling and dragging
        findViewById<BarChart>(R.id.chart2).setDragEnabled(true)
        findViewById<BarChart>(R.id.chart2).setScaleEnabled(false)
        findViewById<BarChart>(R.id.chart2).setDrawGridBackground(false)
        findViewById<BarChart>(R.id.chart2).setPinchZoom(true)

        // add data
        val data = BarData()
        data.setValueTextColor(Color.RED)
        findViewById<BarChart>(R.id.chart2).setData(data)
        findViewById<BarChart>(R.id.chart2).getLegend().setEnabled(false) // 去掉图例

        val l1 = LimitLine(blow_size_min)
        l1.setLineWidth(1f)
        l1.setLineColor(Color.parseColor("#F9FB0A"))
        l1.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        l1.labelPosition = LimitLine.LimitLabelPosition.RIGHT_BOTTOM
        l1.setLabel("不足")
        val l2 = LimitLine(blow_size_max)
        l2.setLineWidth(1f)
        l2.setLineColor(Color.parseColor("#CC1416"))
        l2.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        l2.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
        l2.setLabel("过大")
        val leftAxis: YAxis = findViewById<BarChart>(R.id.chart2).getAxisLeft()
        leftAxis.typeface = tfLight
        leftAxis.setTextColor(Color.parseColor("#999999"))
        // 1200 matches the divisor setData uses for the blow meter.
        leftAxis.axisMaximum = 1200f
        leftAxis.axisMinimum = 0f
        leftAxis.removeAllLimitLines() /* reset all limit lines to avoid overlapping lines */
        leftAxis.addLimitLine(l1)
        leftAxis.addLimitLine(l2)
        leftAxis.setDrawGridLines(false) // 网格
        leftAxis.setAxisLineColor(Color.parseColor("#999999"))
        leftAxis.setAxisLineWidth(1f) //轴线宽度
        val xAxis: XAxis = findViewById<BarChart>(R.id.chart2).getXAxis()
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setTypeface(tfLight)
        xAxis.setTextColor(Color.parseColor("#999999"))
        xAxis.setDrawGridLines(false)
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.setEnabled(true) // 是否显示X轴值
        xAxis.setGranularityEnabled(false)
        xAxis.setValueFormatter(DayAxisValueFormatter(findViewById<BarChart>(R.id.chart2)))
        xAxis.setGranularity(1/kChartGranularity)
        xAxis.setAxisLineColor(Color.parseColor("#999999"))
        xAxis.setAxisLineWidth(1f) //轴线宽度
        val rightAxis: YAxis = findViewById<BarChart>(R.id.chart2).getAxisRight()
        rightAxis.setEnabled(false)
        findViewById<BarChart>(R.id.chart2).notifyDataSetChanged() // 更新数据
        findViewById<BarChart>(R.id.chart2).invalidate() // 刷新视图
    }

    /* 开启定时器 */
    fun startDownTimer() {
        // The old timer is cancelled before the field is replaced, since the replaced one could no
        // longer be stopped. The new timer uses the current op_time and is not started.
        downTimer?.cancel()
        downTimer = PracticeCountDownTimer(this, 1000L * op_time, 1000L)
    }

    /**
     * Returns a new, unstarted set that shrinks the heart from 1.2× to normal size on both axes at
     * once. The press-feedback branch starts one per message.
     */
    fun practiceHeart(): AnimatorSet {
        val oa = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.practice_heart_beat), "scaleX", 1.2f, 1f)
        val ob = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.practice_heart_beat), "scaleY", 1.2f, 1f)
        val set = AnimatorSet()
        set.playTogether(oa, ob)
        return set
    }

    /**
     * Created in initWidget, and stopped and shut down in onDestroy.
     */
    var textToSpeech: TextToSpeech? = null
    /**
     * The five listed prompts always cut off whatever is being spoken. Any other text is spoken
     * only when the engine is idle and is otherwise dropped. Both paths use QUEUE_FLUSH, and
     * utterance ids "1" and "2" tell them apart.
     */
    fun speech(s: String) {
        if (s == CPRVoicePlay.aidFailed.text || s == CPRVoicePlay.aidSuccessful.text ||s == CPRVoicePlay.chestCompress.text || s == CPRVoicePlay.openAirway.text  || s == CPRVoicePlay.artificialRespiration.text)
            textToSpeech?.speak(s, TextToSpeech.QUEUE_FLUSH, null,"1")
        else
            // 其余提示不打断正在播放的语音
            if (!textToSpeech?.isSpeaking!!)
                textToSpeech?.speak(s, TextToSpeech.QUEUE_FLUSH, null,"2")
    }
    /** 画线定时 */
    fun startDraw_a_lineTimer() {
        // Each 80 ms tick adds one point to each chart. Live mode takes the oldest press chunk and
        // the oldest blow chunk, and an empty queue adds a blank point so the x axis keeps pace
        // with time. Replay pops one stored record instead. With op_time 150 this gives about
        // 150000 / 80 = 1875 ticks.
        downTimer2?.cancel()
        downTimer2 = object : CountDownTimer(1000L * op_time, 80) {
            override fun onTick(millisUntilFinished: Long) {
                if (replay){
                    refreshDataForWeb_Record()
                }else{
                    if (lineData.isNotEmpty()){
                        var count = 0
                        // count starts at 1. In a 5-byte chunk the third byte is the position bits
                        // and the fourth the press value. Counts 8 and 9 would repeat this within
                        // one tick.
                        for (b in lineData.get(0)){
                            count++
                            when(count%5){
                                3 -> { // 按压的位置
                                    pressPosition(b.toInt())
                                }
                                4 -> { // 按压力度
                                    // A byte of 100 becomes 100 × 0.58 = 58 on the 0–70 axis.
                                    addEntry((b * 0.58).toFloat())
                                }
                            }
                        }
                        // The chunk is removed only after it is drawn, so each chunk is drawn
                        // exactly once.
                        lineData.removeAt(0)
                    } else {
                        // The blank marker is drawn as 0 and lights no press blocks.
                        addEntry(ChartConstant.kBleBlankData)
                    }
                    if (barData.isNotEmpty()){
                        var count = 0
                        for (b in barData.get(0)){
                            count++
                            when(count%4){
                                3 -> { // 吹气的气量
                                    setData((b * 11).toFloat())
                                }
                            }
                        }
                        barData.removeAt(0)
                    } else {
                        // An empty blow queue draws a 0 bar.
                        setData(0f)
                    }
                }
            }
            override fun onFinish() {
            }
        }
    }

    private fun initBlocks() {
        // Block ids are added in descending order, so setBlocks lights each meter from block 12
        // downward. This must run before initHead or any tick, since both index these lists.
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

    private fun initHead() {
        // Both meters are emptied, and the airway and five position icons are set to
        // icon_mould_23.
        setBlocks(0F, true)
        setBlocks(0F, false)
        findViewById<AppCompatImageView>(R.id.icon_Airway).setImageResource(R.mipmap.icon_mould_23)
        findViewById<AppCompatImageView>(R.id.press_position_top).setImageResource(R.mipmap.icon_mould_23)
        findViewById<AppCompatImageView>(R.id.press_position_bottom).setImageResource(R.mipmap.icon_mould_23)
        findViewById<AppCompatImageView>(R.id.press_position_center).setImageResource(R.mipmap.icon_mould_23)
        findViewById<AppCompatImageView>(R.id.press_position_left).setImageResource(R.mipmap.icon_mould_23)
        findViewById<AppCompatImageView>(R.id.press_position_right).setImageResource(R.mipmap.icon_mould_23)
        // The check boxes are reset only in live mode, so a replay keeps the ticks restored from
        // the record.
        if (!replay) {
            findViewById<AppCompatCheckBox>(R.id.check_1).isChecked = false
            findViewById<AppCompatCheckBox>(R.id.check_2).isChecked = false
            findViewById<AppCompatCheckBox>(R.id.check_3).isChecked = false
            findViewById<AppCompatCheckBox>(R.id.check_4).isChecked = false
            findViewById<AppCompatCheckBox>(R.id.check_5).isChecked = false
            findViewById<AppCompatCheckBox>(R.id.check_1).setBackgroundResource(R.drawable.icon_mould_8)
            findViewById<AppCompatCheckBox>(R.id.check_2).setBackgroundResource(R.drawable.icon_mould_8)
            findViewById<AppCompatCheckBox>(R.id.check_3).setBackgroundResource(R.drawable.icon_mould_8)
            findViewById<AppCompatCheckBox>(R.id.check_4).setBackgroundResource(R.drawable.icon_mould_8)
            findViewById<AppCompatCheckBox>(R.id.check_5).setBackgroundResource(R.drawable.icon_mould_8)
        }
    }

    /** 按比例点亮 12 格指示块 */
    private fun setBlocks(percent: Float, isPress: Boolean) {
        // count is percent × 12, rounded. Press blocks use the low drawable up to 8, normal for
        // 9–10 and high from 11; breath blocks use low up to 5, normal for 6–10 and high from 11.
        // All 12 are reset first, and then count blocks are lit from index 0. A negative count
        // lights none, and the return stops at 12, so 1.5 gives 18 and lights only 12.
        val count = (percent * 12).roundToInt()
        var background = R.drawable.block_one_view_normal
        if (isPress) {
            if (count <= 8) {
                background = R.drawable.block_one_view_low
            } else if (count > 10) {
                background = R.drawable.block_one_view_heigh
            }
            for (view in pressViews) {
                view.setBackgroundResource(R.drawable.block_one_view_default)
            }
            for (i in 0 until count) {
                if (i >= 12) return
                pressViews[i].setBackgroundResource(background)
            }
        } else {
            if (count <= 5) {
                background = R.drawable.block_one_view_low
            } else if (count > 10) {
                background = R.drawable.block_one_view_heigh
            }
            for (view in breathViews) {
                view.setBackgroundResource(R.drawable.block_one_view_default)
            }
            for (i in 0 until count) {
                if (i >= 12) return
                breathViews[i].setBackgroundResource(background)
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_practice
    }

    /**
     * Spinner entries: the current dummy_id first, then every id from the last accepted
     * available-dummy reply.
     */
    private val listSpinner: MutableList<String> = mutableListOf()

    /**
     * Builds a new LifeDialog wrapped by XPopup that closes on back or an outside touch. It is not
     * shown here; the life-features button calls show. It replaces pop, so later pupil and pulse
     * updates go to the newest dialog.
     */
    private fun showLifeDialog(eyeData: String, heartData: String) {
        pop = LifeDialog(
            this,
            eyeData,
            heartData,
            mContext,
            R.layout.dialog_life_features
        )
        XPopup.Builder(mContext)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .hasShadowBg(true)
            .asCustom(pop)
    }

    /**
     * Handles every socket message passed in the "message" extra. The text is encoded to GBK bytes
     * and decoded as UTF-8 before parsing, and a missing extra or invalid JSON throws. Only
     * objects with "act" are handled. A code other than "1" shows msg as a toast, and unknown acts
     * are ignored.
     */
    private val chatMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val stringExtra = intent.getStringExtra("message")!!
            val charset = Charset.forName("GBK")
            val str = String(stringExtra.toByteArray(charset), Charsets.UTF_8)
            val jsonObject = JSONObject(str)
            if (jsonObject.has("act")) {
                if (jsonObject.getString("code") == "1") {
                    when (jsonObject.getString("act")) {
                        "CPR_R_assessment_results" -> {
                            // This also decides which of the two interrupting prompts is spoken.
                            aidStatus = jsonObject.getJSONObject("data").getString("result") == "1"
                            speech(if (aidStatus) CPRVoicePlay.aidSuccessful.text else CPRVoicePlay.aidFailed.text)
                        }
                        "CPR_R_blow_feedback" -> {
                            val message = jsonObject.getJSONObject("data")
                            // getString throws if a key is missing, and an empty value is shown as
                            // 0. The press branch below follows the same rule.
                            findViewById<AppCompatTextView>(R.id.press_big_num2).text =  if (TextUtils.isEmpty(message.getString("blow_big_num"))) "0" else message.getString("blow_big_num")
                            findViewById<AppCompatTextView>(R.id.press_correct_num2).text =  if (TextUtils.isEmpty(message.getString("blow_correct_num"))) "0" else message.getString("blow_correct_num")
                            findViewById<AppCompatTextView>(R.id.press_small_num2).text =  if (TextUtils.isEmpty(message.getString("blow_small_num"))) "0" else message.getString("blow_small_num")
                        }
                        "CPR_R_press_feedback" -> {
                            val message = jsonObject.getJSONObject("data")
                            findViewById<AppCompatTextView>(R.id.press_big_num).text =  if (TextUtils.isEmpty(message.getString("press_big_num"))) "0" else message.getString("press_big_num")
                            findViewById<AppCompatTextView>(R.id.press_correct_num).text =  if (TextUtils.isEmpty(message.getString("press_correct_num"))) "0" else message.getString("press_correct_num")
                            findViewById<AppCompatTextView>(R.id.press_small_num).text =  if (TextUtils.isEmpty(message.getString("press_small_num"))) "0" else message.getString("press_small_num")
                            findViewById<AppCompatTextView>(R.id.springback_num).text =  if (TextUtils.isEmpty(message.getString("springback_num"))) "0" else message.getString("springback_num")
                            findViewById<AppCompatTextView>(R.id.pulse_num).text =  if (TextUtils.isEmpty(message.getString("pulse_num"))) "0" else message.getString("pulse_num")
                            // Plays one heartbeat animation per press-feedback message.
                            practiceHeart().start()
                        }

                        "CPR_setRobotStart" -> { // 开启生命特征
                            if (jsonObject.getInt("code") == 0) {
                                UIToast.showMessage(jsonObject.getString("msg"))
                            } else {
                                // On an accepted start, the screen is reset, the start prompt is
                                // spoken, and both timers start. The life dialog is rebuilt,
                                // grade, setting and model choice are locked, and the button
                                // switches to its stop state.
                                pulse_status = jsonObject.getJSONObject("data").getInt("pulse_status")
                                pupil_status = jsonObject.getJSONObject("data").getInt("pupil_status")
                                if (jsonObject.getJSONObject("data").has("connect_id"))
                                    connect_id = jsonObject.getJSONObject("data").getInt("connect_id")
                                initUiData()
                                speech(CPRVoicePlay.start.text)
                                downTimer?.start()
                                downTimer2?.start()
                                showLifeDialog(pupil_status.toString(), pulse_status.toString())
                                findViewById<AppCompatTextView>(R.id.btn_grade).isEnabled = false /* 等级按钮禁用 */
                                findViewById<AppCompatTextView>(R.id.btn_setting).isEnabled = false /* 设置按钮禁用 */
                                findViewById<NiceSpinner>(R.id.practice_user_wifi).isEnabled = false /* 切换wifi按钮禁用 */
                                findViewById<AppCompatTextView>(R.id.btn_grade).alpha = 0.5F
                                findViewById<AppCompatTextView>(R.id.btn_setting).alpha = 0.5F
                                findViewById<NiceSpinner>(R.id.practice_user_wifi).alpha = 0.5F
                                // isstart is set only here, once the device has accepted the
                                // start.
                                isstart = true
                                findViewById<AppCompatTextView>(R.id.cpr_start)?.setText(R.string.label_mouldsetting_60)
                                findViewById<AppCompatTextView>(R.id.cpr_start)?.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_mould_5), null, null, null)
                            }
                        }

                        "CPR_setRobotEnd" -> { // 关闭
                            // Ending keeps the drawn curves and the counters. Only the timers stop
                            // and the controls unlock.
                            downTimer?.cancel()
                            downTimer2?.cancel()
                            findViewById<AppCompatTextView>(R.id.btn_grade).isEnabled = true /* 等级按钮启用 */
                            findViewById<AppCompatTextView>(R.id.btn_setting).isEnabled = true /* 设置按钮启用 */
                            findViewById<NiceSpinner>(R.id.practice_user_wifi).isEnabled = true /* 切换wifi按钮启用 */
                            findViewById<AppCompatTextView>(R.id.btn_grade).alpha = 1F
                            findViewById<AppCompatTextView>(R.id.btn_setting).alpha = 1F
                            findViewById<NiceSpinner>(R.id.practice_user_wifi).alpha = 1F
                            isstart = false
                            findViewById<AppCompatTextView>(R.id.cpr_start)?.setText(R.string.label_mouldsetting_61)
                            findViewById<AppCompatTextView>(R.id.cpr_start)?.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_mould_1), null, null, null)
                        }
                        "CPR_resetRobot" -> { // 收到给机器的数据清除
                            // A reset reply clears the screen and leaves the session stopped,
                            // whatever start_status was sent.
                            initUiData()
                            isstart = false
                            findViewById<AppCompatTextView>(R.id.cpr_start)?.setText(R.string.label_mouldsetting_61)
                            findViewById<AppCompatTextView>(R.id.cpr_start)?.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_mould_1), null, null, null)
                        }
                        "CPR_R_blow_data_up" -> { // 机器发来的吹气曲线
                            // The decoded bytes are split with averageAssignFixLength(4) and
                            // queued. The draw timer takes one chunk per 80 ms tick, so a burst is
                            // spread over time.
                            val data1 = Base64utils.getFromBase64_16(
                                jsonObject.getJSONObject("data").getString("data")
                            )
                            // 把原先的密集数据平均分段
                            barData.addAll(data1.averageAssignFixLength(4))
                        }
                        "CPR_R_blow_message" -> { // 吹气本地语音提示
                            val voice = jsonObject.getJSONObject("data").getString("voice")
                            speech(voice)
                        }
                        "CPR_R_press_data_up" -> { // 机器发来的按压曲线
                            // Same as the blow path, but with chunks of 5 bytes that match the
                            // count % 5 reading in the draw timer.
                            val data1 = Base64utils.getFromBase64_16(
                                jsonObject.getJSONObject("data").getString("data")
                            )
                            // 把原先的密集数据平均分段
                            lineData.addAll(data1.averageAssignFixLength(5))
                        }
                        "CPR_R_press_message" -> { // 机器发来的中文语音提示
                            val voice = jsonObject.getJSONObject("data").getString("voice")
                            speech(voice)
                        }
                        "CPR_R_airway_data_up" -> { // 气道开 闭
                            // Here data is a plain string, not an object. "1" shows icon_mould_23,
                            // the same icon initHead resets to, and anything else shows
                            // icon_mould_22.
                            val data = jsonObject.getString("data")
                            // 修改气道图标
                            findViewById<AppCompatImageView>(R.id.icon_Airway).setImageResource(if (data == "1") R.mipmap.icon_mould_23 else R.mipmap.icon_mould_22)

                        }
                        "CPR_setRobotPupilStatus" -> { /* ############################  接收设置瞳孔状态  ###################### */
                            val data = jsonObject.getJSONObject("data")
                            // setTv gets 1 for a pupil update and 2 for a pulse update. Nothing
                            // happens while pop is null.
                            pop?.setTv(data.getString("data"), 1)
                        }
                        "CPR_setRobotPulseStatus" -> { /* ############################  接收设置脉搏状态  ###################### */
                            val data = jsonObject.getJSONObject("data")
                            pop?.setTv(data.getString("data"), 2)
                        }
                        "CPR_getParamSetData" -> { /* ############################  获取所有参数设置数据  ###################### */
                            // Ignored during a session, so a settings reply cannot reset charts or
                            // timers mid-run. The six values used below must be non-null, because
                            // !! throws otherwise.
                            if (!isstart) {
                                getParamSetData = gson.fromJson(jsonObject.getJSONObject("data").toString(),
                                        GetParamSetData::class.java
                                    )
                                // 吹气量
                                initBlowing_volume_chart(getParamSetData.blowSizeMin!!.toFloat(),getParamSetData.blowSizeMax!!.toFloat())
                                // 按压深度
                                initPress_chart(getParamSetData.pressDepthMin!!.toFloat(),getParamSetData.pressDepthMax!!.toFloat())
                                // 按压次数
                                findViewById<AppCompatTextView>(R.id.practice_heartbeat).text = String.format("(%s)",getParamSetData.pressTimes!!*getParamSetData.circleTimes!!)
                                // 总时间
                                op_time = getParamSetData.opTime?:0
                                // 开局定时器
                                startDownTimer()
                                // The timers are rebuilt for the new op_time and start with the
                                // next session.
                                startDraw_a_lineTimer()
                            }
                        }
                        "CPR_getAvailableDummyList" -> { /* ########################## 获取模拟人列表 ######################## */
                            // Parsed with fastjson into the response model. Only code 1 refills
                            // the list, which always starts with the current dummy_id, so that id
                            // stays selectable. If the reply also lists that id, it appears twice.
                            val dummyListResponse: WifiDummyListResponse =
                                JSON.parseObject<WifiDummyListResponse>(
                                    jsonObject.toString(),
                                    WifiDummyListResponse::class.java
                                )
                            if (dummyListResponse.code == 1) {
                                listSpinner.clear()
                                listSpinner.add(dummy_id)
                                dummyListResponse.data?.forEach {
                                    listSpinner.add(it.dummy_id.toString())
                                }
                                findViewById<NiceSpinner>(R.id.practice_user_wifi).attachDataSource(listSpinner)
                            }
                        }
                        "CPR_BLE_getInitData" -> { /* ############################ 获取初始化数据 回放#################### */
                            // data is a JSON string inside the message, so it is parsed again.
                            // Records and settings are each optional. Without achievement_data,
                            // item stays null and replay has nothing to play; without
                            // achievement_set_data, the charts are not reconfigured.
                            val json = JSONObject(jsonObject.getString("data"))
                            if (json.has("achievement_data")){
                                val json1 = json.getJSONObject("achievement_data")
                                if (json1.has("data")){
                                    val data = JSONArray(json1.getString("data"))
                                    // The TypeToken gives Gson the full list type, so the result
                                    // is a list of RobotBleData.Data.
                                    item = gson.fromJson(data.toString(),object :TypeToken<List<RobotBleData.Data>>(){}.type) /* 回放数据 */
                                }
                            }
                            if (json.has("achievement_set_data")){
                                val json1 = json.getJSONObject("achievement_set_data")
                                trainRecordSetData = gson.fromJson(json1.toString(), TrainRecordSetData::class.java)
                                // 按压深度
                                initPress_chart(trainRecordSetData?.set_press_depth_min!!.toFloat(),trainRecordSetData?.set_press_depth_max!!.toFloat())
                                // 吹气量
                                initBlowing_volume_chart(trainRecordSetData?.set_blow_size_min!!.toFloat(),trainRecordSetData?.set_blow_size_max!!.toFloat())
                                // The shown target is presses per cycle times cycles. For example,
                                // 30 × 5 is shown as "(150)".
                                findViewById<AppCompatTextView>(R.id.practice_heartbeat).text = String.format("(%s)",trainRecordSetData?.set_press_times!! * trainRecordSetData?.set_circle_times!!)
                            }
                        }
                    }
                } else {
                    UIToast.showMessage(jsonObject.getString("msg"))
                }
            }
        }
    }


    /**
     * One replay step per tick. It removes the first record of itemCopy, writes its counters,
     * speaks its voice prompt, sets the airway and position icons and adds one point to each
     * chart. When itemCopy is null or empty nothing changes. voicePlay, button, press and blow
     * must be non-null.
     */
    fun refreshDataForWeb_Record(){
        if (itemCopy!=null && itemCopy?.isNotEmpty() == true) {
            val data = itemCopy?.removeFirst()
            findViewById<AppCompatTextView>(R.id.press_big_num).text =
                data?.pressBigNum.toString()
            findViewById<AppCompatTextView>(R.id.press_correct_num).text =
                data?.pressCorrectNum.toString()
            findViewById<AppCompatTextView>(R.id.press_small_num).text =
                data?.pressSmallNum.toString()
            findViewById<AppCompatTextView>(R.id.springback_num).text =
                data?.pressSpringbackNum.toString()
            findViewById<AppCompatTextView>(R.id.pulse_num).text =
                data?.pulseTotalNum.toString()
            findViewById<AppCompatTextView>(R.id.press_big_num2).text =
                data?.blowBigNum.toString()
            findViewById<AppCompatTextView>(R.id.press_correct_num2).text =
                data?.blowCorrectNum.toString()
            findViewById<AppCompatTextView>(R.id.press_small_num2).text =
                data?.blowSmallNum.toString()
            speech(data?.voicePlay!!)
            // 修改气道图标
            findViewById<AppCompatImageView>(R.id.icon_Airway).setImageResource(if (data.airway==1) R.mipmap.icon_mould_23 else R.mipmap.icon_mould_22)
            pressPosition(data.button!!)
            addEntry(data.press!!.toFloat()) // 按压曲线
            setData(data.blow!!.toFloat()) // 吹气曲线
        }
    }

    /**
     * Each of the low five bits drives one icon: a set bit shows icon_mould_22 and a clear bit
     * icon_mould_23. For example, 5 (binary 00101) marks top and center and clears the other
     * three. Higher bits are ignored.
     */
    fun pressPosition(butt:Int){
        val button1 = (butt and 2) shr 1// 第二位数
        val button2 = (butt and 4) shr 2// 第三位数
        val button3 = (butt and 8) shr 3// 第四位数
        val button4 = (butt and 0x10) shr 4// 第五位数
        // 按压的位置 1 << 0 顶 1 << 1 底 1 << 2 中 1 << 3 左 1 << 4 右
        findViewById<AppCompatImageView>(R.id.press_position_top).setImageResource(if ((butt and 1) == 0) R.mipmap.icon_mould_23 else R.mipmap.icon_mould_22) // 顶
        findViewById<AppCompatImageView>(R.id.press_position_bottom).setImageResource(if (button1 == 0) R.mipmap.icon_mould_23 else R.mipmap.icon_mould_22) // 底
        findViewById<AppCompatImageView>(R.id.press_position_center).setImageResource(if (button2 == 0) R.mipmap.icon_mould_23 else R.mipmap.icon_mould_22) // 中
        findViewById<AppCompatImageView>(R.id.press_position_left).setImageResource(if (button3 == 0) R.mipmap.icon_mould_23 else R.mipmap.icon_mould_22) // 左
        findViewById<AppCompatImageView>(R.id.press_position_right).setImageResource(if (button4 == 0) R.mipmap.icon_mould_23 else R.mipmap.icon_mould_22) // 右
    }

    override fun onDestroy() {
        super.onDestroy()
        // In live mode the same end command as the stop button is sent on leaving, even if no
        // session was started.
        if (!replay) {
            val jsonObject = JSONObject()
            jsonObject.put("act", "CPR_setRobotEnd")
            jsonObject.put("uid", uid)
            jsonObject.put(
                "tid",
                if (Utils.getUserType() == "3") uid else Utils.getUid()
            )
            jsonObject.put("hosid", Utils.getHosid())
            jsonObject.put("dummy_id", dummy_id)
            jsonObject.put("type", type)
            Application.sendMsg(jsonObject.toString())
        }
        // The receiver is removed before the timers and speech stop.
        ServiceUtil.doUnRegisterReceiver(mContext, chatMessageReceiver)
        downTimer?.cancel()
        downTimer2?.cancel()
        textToSpeech?.stop()
        textToSpeech?.shutdown()
    }

    /**
     * Only request 1002 with result 1002 runs initData again, which re-requests settings and
     * models. In live mode the new settings take effect only if no session is running.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1002 -> {
                if (resultCode == 1002)
                    initData()
            }
        }
    }
}
