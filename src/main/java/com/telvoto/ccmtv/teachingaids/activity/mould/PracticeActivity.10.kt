package com.telvoto.ccmtv.teachingaids.activity.mould

import android.content.BroadcastReceiver
import android.content.Intent
import android.graphics.Typeface
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.gson.Gson
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.data.RobotBleData
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeScoreMode
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeSettingModel
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.constant.CPRVoicePlay
import com.telvoto.ccmtv.teachingaids.constant.ChartConstant
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSetData
import com.telvoto.ccmtv.teachingaids.utils.LCountDownTimer
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil
import org.json.JSONArray
import org.json.JSONObject

class PracticeActivity : BaseActivity(), OnChartValueSelectedListener {

    private val gson: Gson = Gson()

    private var practiceSettingModel: PracticeSettingModel? = null
    private var practiceScoreMode: PracticeScoreMode? = null

    private var type:String? = null
    private var dummy_id:String? = null
    private var achievement_id:Int = 0
    private var op_time: Int = 0

    private lateinit var chatMessageReceiver: BroadcastReceiver

    private var downTimer: LCountDownTimer? = null
    private var downTimer2: LCountDownTimer? = null

    private var ble_cprSocre: Int = 0
    private var ble_currentButton: Int = 0
    private var ble_currentAirway: Int = 0
    private var ble_currentPressMax: Float = 0f
    private var ble_currentBlowMax: Float = 0f
    private var ble_pressBigNum: Int = 0
    private var ble_pressCorrectNum: Int = 0
    private var ble_pressSmallNum: Int = 0
    private var ble_pressSpringbackNum: Int = 0
    private var ble_pulseTotalNum: Int = 0
    private var ble_blowBigNum: Int = 0
    private var ble_blowCorrectNum: Int = 0
    private var ble_blowSmallNum: Int = 0
    private var ble_saveArray: ArrayList<RobotBleData.Data> = ArrayList()
    private var ble_syncPCArray: ArrayList<RobotBleData.Data> = ArrayList()
    private var ble_voicePlay: CPRVoicePlay = CPRVoicePlay.none

    private var replay = false
    private var totalTime = 0L

    private var trainRecordSetData: TrainRecordSetData? = null

    override fun getContentLayoutId(): Int = R.layout.activity_practice

    private var tfLight: Typeface? = null
    private var tfRegular: Typeface? = null

    private var itemCopy: MutableList<RobotBleData.Data>? = null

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
        // Elapsed time is truncated to Int when stored.
        data.time = this.totalTime.toInt()
        // The same sample object goes into both lists: one is drained on every PC sync, the other
        // keeps the whole session for averaging.
        this.ble_syncPCArray.add(data)
        this.ble_saveArray.add(data)
        // The prompt is reset after capture so each voice cue is recorded in only one sample.
        this.ble_voicePlay = CPRVoicePlay.none
    }

    // Sends the buffered samples to the PC in batches of at least 5
    private fun synedToPCForBLE() {
        // Below 5 samples nothing is sent and the samples stay buffered for the next call.
        if (ble_syncPCArray.size >= 5) {
            var str = JSONArray(ble_syncPCArray).toString()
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
            // The buffer is cleared even when building or sending the message throws, so a failed
            // batch is dropped rather than retried.
            ble_syncPCArray.clear()
        }
    }

    private fun initHead(){
        // Both bar rows start empty, with press first and then breath.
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

        // During replay the check boxes keep their state. Only a live session clears them and
        // restores the unchecked background.
        if(!replay){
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

    private lateinit var pressViews: List<View>
    private lateinit var breathViews: List<View>

    /**
     * Rounds half up on the first decimal digit of percent*12. For example, 0.8 gives "9.6", and
     * the 6 lifts 9 to 10 blocks. A value at or below 0 fills nothing.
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

            // Press colour bands: up to 8 blocks is low, 9 to 10 is normal, and more than 10 is
            // high.
            if(count <= 8){
                resid = R.drawable.block_one_view_low
            }else if(count > 10){
                resid = R.drawable.block_one_view_heigh
            }

            // Every block is reset first so that a smaller value clears blocks lit by an earlier,
            // larger one.
            for ( view in pressViews) {
                view.setBackgroundResource(R.drawable.block_one_view_default)
            }
            for(i in 0..count - 1){
                // A percent above 1 can ask for more than 12 blocks, so filling stops at the last
                // view.
                if(i >= 12){
                    break
                }
                pressViews.get(i).setBackgroundResource(resid)
            }

        }else {

            var resid = R.drawable.block_one_view_normal

            // Breath uses a lower floor than press: up to 5 blocks is low, 6 to 10 is normal, and
            // more than 10 is high.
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

    fun refreshDataForWeb_Record() {

        itemCopy?.let {
            if(it.size > 0){
                // Each call consumes one recorded sample, so replay advances one frame per call
                // and stops changing the view once the list is empty.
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
                // trainRecordSetData must be set before replay starts, or this throws.
                speech(str, this.trainRecordSetData!!.set_voice_remind_flg.toString())

                if(itemData.airway == 0){
                    var icon_Airway = findViewById<AppCompatImageView>(R.id.icon_Airway)
                    icon_Airway.setImageResource(R.mipmap.icon_mould_23)
                }else{
                    var icon_Airway = findViewById<AppCompatImageView>(R.id.icon_Airway)
                    icon_Airway.setImageResource(R.mipmap.icon_mould_22)
                }

                pressPosition(itemData.button)

                // Blank markers are plotted as 0 so the chart keeps its time step without a spike.
                if(itemData.press == ChartConstant.kBleBlankData){
                    addEntry(0F)
                }else{
                    addEntry(itemData.press.toFloat())
                }

                Log.d("TAG", "refreshDataForWeb_Record: " + itemData.blow)
                if(itemData.blow == ChartConstant.kBleBlankData){
                    setData(0F)
                }else{
                    setData(itemData.blow.toFloat())
                }
            }
        }

    }

    // Each bit of button marks one pressed position: top, bottom, center, left, right
    fun pressPosition(button: Int) {
        // Bits 0 to 4 map to top, bottom, center, left and right, and higher bits are ignored. For
        // example, button 0x05 lights top and center.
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

    private fun calculateAvgPressBlow(): ArrayList<Int> {
        var pressTotal = 0
        var blowTotal = 0

        // An empty session returns [0, 0].
        if (ble_saveArray.size > 0) {
            for (item: RobotBleData.Data in ble_saveArray) {
                pressTotal += item.pressMax
                blowTotal += item.blowMax
            }
            // This is integer division of the summed peaks by the count of correct actions, not by
            // the sample count. For example, pressMax values 50, 60 and 70 with 3 correct presses
            // give 180 / 3 = 60. A zero count divides by 1, which leaves the raw total.
            pressTotal /= if(ble_pressCorrectNum == 0) 1 else ble_pressCorrectNum
            blowTotal /= if(ble_blowCorrectNum == 0) 1 else ble_blowCorrectNum
        }

        // The result order is press first, then blow.
        return arrayListOf<Int>(pressTotal,blowTotal)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Settings are reloaded only when both codes are 1002 and this is not a replay, so
        // replayed sessions keep their original limits.
        if (requestCode == 1002 && resultCode == 1002 && !replay) {
            initModelSetting()
        }
    }

    fun initModelSetting() {
        tfRegular = Typeface.createFromAsset(assets, "OpenSans-Regular.ttf")
        tfLight = Typeface.createFromAsset(assets, "OpenSans-Light.ttf")

        // A type other than "1", "2" or "3" leaves both models unchanged. If they are still null,
        // the accesses below throw.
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
        // The expected number of compressions is press_times × circle_times. For example, 30 × 5
        // is shown as "(150)".
        var formatStr = String.format("(%s)", practiceSettingModel!!.press_times.toInt() * practiceSettingModel!!.circle_times.toInt())
        practice_heartbeat.text = formatStr

        op_time = practiceSettingModel?.op_time!!.toInt()
        // op_time is in seconds and the timers take milliseconds. For example, 120 becomes 120000.
        downTimer?.  setMillisInFuture(op_time * 1000L)
        downTimer2?.setMillisInFuture(op_time * 1000L)

        ble_cprSocre = practiceScoreMode?.cpr_score!!.toInt()

        // The chart limits come from the same mode settings, so they change whenever the mode
        // setting is reloaded.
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
        // chatMessageReceiver must have been assigned before destruction, or reading this lateinit
        // field throws.
        ServiceUtil.doUnRegisterReceiver(mContext, chatMessageReceiver)
        downTimer?.cancel()
        downTimer2?.cancel()
    }
}
