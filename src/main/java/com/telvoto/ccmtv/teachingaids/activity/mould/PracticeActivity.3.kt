package com.telvoto.ccmtv.teachingaids.activity.mould

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.data.RobotBleData
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeScoreMode
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeSettingModel
import com.telvoto.ccmtv.teachingaids.dialog.BlueBreakDialog
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSetData
import com.telvoto.ccmtv.teachingaids.utils.LCountDownTimer
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil
import java.util.Locale

class PracticeActivity : BaseActivity(), OnChartValueSelectedListener {
    var isstart = false

    var countdown_time: Long = 0
    var totalTime: Long = 0
    private var startTime = "0000-00-00 00:00:00"
    var downTimer: LCountDownTimer? = null
    var downTimer2: LCountDownTimer? = null

    var trainRecordSetData: TrainRecordSetData? = null

    protected var tfRegular: Typeface? = null
    protected var tfLight: Typeface? = null
    var type: String = ""
    var dummy_id: String = ""
    var connect_id = 0
    var ble_cprSocre = 0
    private var achievement_id = 0

    private var ble_tempIsCalculateResult = false
    private var needSaveData = false

    var textToSpeech: TextToSpeech? = null

    var eyeStatus = false
    var heartStatus = false
    val pressViews = mutableListOf<View>()
    val breathViews = mutableListOf<View>()
    var op_time = 0
    var resultData: TrainRecord? = null
    var replay = false
    var isReplayStart = false
    var needChange = false
    val gson = Gson()

    var item: List<RobotBleData.Data>? = null
    var itemCopy: List<RobotBleData.Data>? = null
    var practiceSettingModel: PracticeSettingModel? = null
    var practiceScoreMode: PracticeScoreMode? = null
    var blueBreakDialog: BlueBreakDialog? = null

    val lineData: MutableList<ByteArray> = ArrayList()
    val BarData: MutableList<ByteArray> = ArrayList()
    var ble_saveArray = ArrayList<RobotBleData.Data>()
    var ble_syncPCArray = ArrayList<RobotBleData.Data>()

    var eyeData = ""
    var heartData = ""

    val kChartGranularity = 1f

    private val chatMessageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    override fun initArgs(bundle: Bundle?): Boolean {
        if (bundle != null) {
            // Missing extras default to "" or false. An empty type gives an empty mode label.
            type = bundle.getString("type", "")
            dummy_id = bundle.getString("dummy_id", "")
            replay = bundle.getBoolean("replay", false)
            // Gson returns null for a null string, so resultData stays null when no "TrainRecord"
            // extra was passed.
            resultData = gson.fromJson(bundle.getString("TrainRecord"), TrainRecord::class.java)
        }
        return super.initArgs(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        hideTitleBar()
        StatusBarUtil.setColor(this, Color.parseColor("#1F6BE7"))
        initClick()
        ServiceUtil.doRegisterReceiver(mContext, chatMessageReceiver)

        // The engine reports its status later through this callback. A missing or unsupported
        // language only shows a toast, and pitch and rate are still set.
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
        // The replay suffix is appended whatever the type, so an unknown type shows only the
        // suffix.
        model_name = if (replay) {
            "$model_name（回放）"
        } else {
            model_name
        }
        findViewById<AppCompatTextView>(R.id.practice_model).text = model_name

        // 回放时禁用操作，并显示记录中的结果
        if (resultData != null && replay) {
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
            // A step is shown as done when its recorded score is above zero. A missing score
            // counts as 0 and leaves the box unchecked.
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

            // resultData is non-null here by the branch condition.
            findViewById<AppCompatTextView>(R.id.practice_user_name).text =
                resultData!!.username

            // Replay uses the recorded duration, or 0 when the record has none.
            op_time = resultData?.total_time ?: 0

        } else {
            findViewById<AppCompatTextView>(R.id.practice_user_name).text =
                Utils.getUserName()
            // Settings are loaded only in live mode, since replay shows what the record holds.
            initModelSetting()//初始化设置参数
        }

        initBlocks()

        // Both timers start in replay and live mode alike, after the blocks are built.
        startDownTimer()
        startDrawLineTimer()
    }

}
