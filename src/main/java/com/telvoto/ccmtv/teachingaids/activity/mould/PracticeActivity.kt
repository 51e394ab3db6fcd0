package com.telvoto.ccmtv.teachingaids.activity.mould

import android.graphics.Typeface
import android.speech.tts.TextToSpeech
import android.view.View
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.dialog.BaseCenterPopup
import com.telvoto.ccmtv.teachingaids.activity.data.RobotBleData
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeScoreMode
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeSettingModel
import com.telvoto.ccmtv.teachingaids.constant.CPRVoicePlay
import com.telvoto.ccmtv.teachingaids.dialog.BlueBreakDialog
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSetData
import com.telvoto.ccmtv.teachingaids.utils.LCountDownTimer

/**
 * Implementing OnChartValueSelectedListener obliges this activity to supply the chart's
 * value-selected and nothing-selected callbacks.
 */
class PracticeActivity : BaseActivity(), OnChartValueSelectedListener {

    private var needSaveData: Boolean = false          //是否保存数据
    private var type: String? = null                  //模式
    private var dummy_id: String? = null              //设备ID
    //上传数据
    private val lineData = ArrayList<ByteArray>()
    private var op_time: Int = 0
    private var eyeData = ""                         //眼动数据
    private var heartData = ""                       //心率数据
    /**
     * A separate list instance from ble_syncPCArray, so adding to or clearing one leaves the other
     * unchanged.
     */
    private var ble_saveArray = ArrayList<RobotBleData.Data>()       //CPR数据
    private var ble_syncPCArray = ArrayList<RobotBleData.Data>()
    private var countdown_time: Long = 0
    private var totalTime: Long = 0                //总时长
    private var trainRecordSetData: TrainRecordSetData? = null

    private var practiceScoreMode: PracticeScoreMode? = null
    private var practiceSettingModel: PracticeSettingModel? = null
    private var resultData: TrainRecord? = null
    private var item: List<RobotBleData.Data>? = null
    private var itemCopy: List<RobotBleData.Data>? = null
    /**
     * Created once per activity instance; a Gson object can be reused across conversions and
     * threads.
     */
    private val gson = Gson()

    private var thread: Thread? = null
    private var thread2: Thread? = null
    private var textToSpeech: TextToSpeech? = null
    private var eyeStatus: Boolean = false
    private var heartStatus: Boolean = false
    private var aidStatus: Boolean = false //开始按钮状态
    private var isstart: Boolean = false
    private var replay: Boolean = false
    private var pop: BaseCenterPopup? = null
    private var lineTimeCount: Int = 0
    /**
     * Assigned after construction; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var chatMessageReceiver: ChatMessageReceiver
    private var isReconBlue = false //是否重连过

    private var downTimer: LCountDownTimer? = null
    private var downTimer2: LCountDownTimer? = null
    private var needStopSpeek = false//是否重新开始语音播放
    /**
     * Starts as an all-zero timestamp in year-month-day hour:minute:second layout, which is not a
     * real date.
     */
    private var startTime = "0000-00-00 00:00:00"//开始时间

    //新的变量---------------------------------------------------
    //定位一次配置信息
    private var ble_tempPressCenter = true              //首次是否按压在中心点
    private var ble_pulseTotalNum: Int = 0
    //按压力度最大值，最小值
    private var ble_pressMin: Float = 0f
    private var ble_pressMax: Float = 0f
    private var ble_isPressMin: Boolean = false
    //按压力度数据上传
    private var ble_pressTotalNum: Int = 0              //上一次计算到这一次计算按压次数
    private var ble_pressBigNum: Int = 0                //上一次计算到这一次计算按压（过大）次数
    private var ble_pressCorrectNum: Int = 0            //上一次计算到这一次计算按压（适中）次数
    private var ble_pressSmallNum: Int = 0              //上一次计算到这一次计算按压（过小）次数
    private var ble_pressSpringbackNum: Int = 0         //上一次计算到这一次计算按压（弹性回弹）次数
    //吹气力度最大值，最小值
    private var ble_blowMin: Float = 0f                 //最小值
    private var ble_blowMax: Float = 0f                 //最大值
    private var ble_isBlowMin: Boolean = false
    //吹气数据上传
    private var ble_blowTotalNum: Int = 0               //上一次计算到这一次计算吹气次数
    private var ble_blowBigNum: Int = 0                 //上一次计算到这一次计算吹气（过大）次数
    private var ble_blowCorrectNum: Int = 0             //上一次计算到这一次计算吹气（适中）次数
    private var ble_blowSmallNum: Int = 0               //上一次计算到这一次计算吹气（过小）次数
    private var ble_intervalFill: Boolean = true        //是否开始计算频率
    //开关按钮
    private var ble_currentButton: Int = 0              //检测到的按钮值
    //重设按钮
    private var isReset: Boolean = false
    /**
     * Fixed at zero; being a val, it cannot change at runtime.
     */
    private val ble_resetValue = 0f
    //声音播放控制
    private var ble_voicePlay = CPRVoicePlay.none
    //按压过程深度
    private var ble_currentPress: Float = 0f

    //气道状态
    private var ble_currentAirway: Int = 0


    /**
     * Unlike the other fields this one is not private, so other classes can read and overwrite the
     * score.
     */
    var ble_cprSocre: Int = 0         //cpr分数
    private var ble_currentBlow: Float = 0f
    private var ble_currentBlowMax: Float = 0f
    private var ble_currentPressMax: Float = 0f
    private var connect_id: Int = 0

    private var ble_tempPressTotalNum: Int = 0          //已按压总次数

    private var needChange = false

    private var ble_currentBlowing: Boolean = false
    private var isReplayStart = false
    private var blueBreakDialog: BlueBreakDialog? = null
    private var achievement_id: Int = 0              //成绩ID

    private var ble_tempPressNum: Int = 0               //上一次计算到这一次计算按压次数
    private var ble_tempBlowNum: Int = 0                 //上一次计算到这一次计算吹气次数
    private var ble_intervalTime: Int = 0               //间隔时间
    private var ble_tempIsCalculateResult: Boolean = false
    private var ble_circleNum: Int = 0
    private var bleBlowPress = 0//气道压力
    private var tfRegular: Typeface? = null
    private var tfLight: Typeface? = null
    private val BarData: List<ByteArray>? = null
    private val pressViews: List<View>? = null
    private val breathViews: List<View>? = null
    /**
     * Fixed at zero for the lifetime of the activity.
     */
    private val kChartGranularity = 0f
    private var cprStatus: ArrayList<Int>? = null
}
