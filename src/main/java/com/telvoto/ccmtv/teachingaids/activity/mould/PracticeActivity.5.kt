package com.telvoto.ccmtv.teachingaids.activity.mould

import android.graphics.Matrix
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.dialog.BaseCenterPopup
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.data.RobotBleData
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeScoreMode
import com.telvoto.ccmtv.teachingaids.constant.CPRVoicePlay
import com.telvoto.ccmtv.teachingaids.room.DbManger
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSetData
import com.telvoto.ccmtv.teachingaids.utils.LCountDownTimer
import com.lxj.xpopup.XPopup
import java.util.Objects
import org.json.JSONArray

/**
 * Practice screen with press and blow charts, counters and timers. In replay mode it loads a saved
 * record and its settings from the database.
 */
class PracticeActivity : BaseActivity(), OnChartValueSelectedListener {
    var aidStatus = false
    private var ble_blowBigNum = 0
    private var ble_blowCorrectNum = 0
    private var ble_blowMax = 0f
    private var ble_blowMin = 0f
    private var ble_blowSmallNum = 0
    private var ble_blowTotalNum = 0
    private var ble_circleNum = 0
    private var ble_cprSocre = 0
    private var ble_currentAirway = 0
    private var ble_currentBlow = 0f
    private var ble_currentBlowing = false
    private var ble_currentPress = 0f
    private var ble_intervalTime = 0
    private var ble_isBlowMin = false
    private var ble_pressBigNum = 0
    private var ble_pressCorrectNum = 0
    private var ble_pressMax = 0f
    private var ble_pressMin = 0f
    private var ble_pressSmallNum = 0
    private var ble_pressSpringbackNum = 0
    private var ble_pressTotalNum = 0
    private var ble_pulseTotalNum = 0
    private var ble_tempBlowNum = 0
    private var ble_tempIsCalculateResult = false
    private var ble_tempPressNum = 0
    private var ble_tempPressTotalNum = 0
    private var downTimer: LCountDownTimer? = null
    private var downTimer2: LCountDownTimer? = null
    private var eyeStatus = false
    private var heartStatus = false
    private var item: List<RobotBleData.Data>? = null
    private var lineTimeCount = 0
    var pop: BaseCenterPopup? = null
    private var practiceScoreMode: PracticeScoreMode? = null
    private var replay = false
    private var resultData: TrainRecord? = null
    private var trainRecordSetData: TrainRecordSetData? = null
    private val gson = Gson()
    private var ble_saveArray = ArrayList<RobotBleData.Data>()
    private var ble_syncPCArray = ArrayList<RobotBleData.Data>()
    private var ble_voicePlay = CPRVoicePlay.none
    private var ble_tempPressCenter = true
    private var ble_intervalFill = true
    private val ble_resetValue: Float
    private var ble_isPressMin = false
    private val BarData: MutableList<ByteArray>
    private val pressViews: MutableList<View>
    private val breathViews: MutableList<View>
    private var needSaveData = false

    /**
     * Five status slots, all starting at 0.
     */
    private var cprStatus = ArrayList<Int>().apply {
        add(0)
        add(0)
        add(0)
        add(0)
        add(0)
    }

    override fun initData() {
        if (replay) {
            resultData?.let { resultData ->
                val trainRecordSrcDataDao = DbManger.getDbManger().trainRecordSrcDataDao
                val achievementIdTrainRecordSrcData =
                    trainRecordSrcDataDao.getAchievementIdTrainRecordSrcData(resultData.identifier!!)
                // If the stored source data is missing or an empty string, item keeps its previous
                // value and replay has no samples. The charts are still set up.
                if (!Objects.isNull(achievementIdTrainRecordSrcData)
                    && !TextUtils.isEmpty(achievementIdTrainRecordSrcData.data)
                ) {
                    // The text must be a JSON array, or JSONArray throws. It is then turned back
                    // into a string so Gson can map it to RobotBleData.Data.
                    val array = JSONArray(achievementIdTrainRecordSrcData.data)
                    item = gson.fromJson<List<RobotBleData.Data>>(
                        array.toString(),
                        object : TypeToken<List<RobotBleData.Data>>() {}.type
                    )
                }
                val trainRecordSetDao = DbManger.getDbManger().trainRecordSetDao
                trainRecordSetData =
                    trainRecordSetDao.getAchievementIdTrainRecordSetData(resultData.identifier!!)
            }
            // In replay mode a TrainRecordSetData row must exist for the record's identifier, or
            // the !! throws. A null depth or volume bound falls back to 0f.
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
            // For example, 30 presses per round and 5 rounds shows "(150)". Both settings must be
            // non-null or the !! throws.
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
        val chart1 = findViewById<LineChart>(R.id.chart1)
        val chart2 = findViewById<BarChart>(R.id.chart2)
        // Empty datasets replace the old ones. notifyDataSetChanged makes each chart recompute
        // from them.
        chart1.data = LineData()


        chart2.data = BarData()

        chart1.notifyDataSetChanged()
        chart2.notifyDataSetChanged()

        // Clears any pan or zoom from the last session, so the new empty data starts at scale 1
        // with an identity matrix.
        chart1.setScaleMinima(1f, 1f)
        chart1.viewPortHandler.refresh(Matrix(), chart1, true)
        chart2.setScaleMinima(1f, 1f)
        chart2.viewPortHandler.refresh(Matrix(), chart2, true)

        val min = findViewById<AppCompatTextView>(R.id.time_s)
        min.text = "00"
        val sec = findViewById<AppCompatTextView>(R.id.time_m)
        sec.text = "00"
        val msec = findViewById<AppCompatTextView>(R.id.time_h)
        msec.text = "00"

        ble_currentPress = 0f
        ble_currentBlow = 0f

        initHead()
        lineTimeCount = 0

        ble_syncPCArray.clear()
        ble_saveArray.clear()

        // A fresh list with the same five zero slots as the field's first value.
        cprStatus = arrayListOf(0, 0, 0, 0, 0)

        ble_intervalTime = 0
        ble_tempIsCalculateResult = false
        ble_currentBlowing = false
        ble_voicePlay = CPRVoicePlay.none
        // The score starts from the configured cpr_score, not from zero. It is 0 when the mode or
        // its score is null.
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
        // After a reset this starts false, while the field's first value is true.
        ble_tempPressCenter = false
        ble_intervalFill = true

        ble_intervalTime = 0

        aidStatus = false

        ble_currentAirway = 0

        ble_pressMax = 0f
        ble_blowMax = 0f
        // Minimums restart from ble_resetValue and maximums restart from 0f.
        ble_pressMin = ble_resetValue
        ble_blowMin = ble_resetValue
        // After a reset the press flag starts true and the blow flag starts false.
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

        // Marks the new session's data to be saved.
        needSaveData = true
        // Stops both countdowns, so a running timer from the last session cannot keep ticking
        // after the counters are reset.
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
        // Index 0 is block 12 (top) and index 11 is block 1, so index i maps to block 12 − i. Each
        // call appends 12 more views, so this must run only once per list.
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

    /**
     * Each call makes a new popup and replaces pop. Back or a touch outside dismisses it.
     */
    private fun showLifeDialog(eyeData: String, heartData: String) {
        pop = object : BaseCenterPopup(mContext, R.layout.dialog_life_features) {}
        XPopup.Builder(mContext)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .hasShadowBg(true)
            .asCustom(pop)
            .show()
    }

    /**
     * Selecting a chart value only logs the entry.
     */
    override fun onValueSelected(e: Entry, h: Highlight?) {
        Log.i("Entry selected", e.toString())
    }
}
