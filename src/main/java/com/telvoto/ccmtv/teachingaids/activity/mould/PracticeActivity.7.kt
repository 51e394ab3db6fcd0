package com.telvoto.ccmtv.teachingaids.activity.mould

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.util.Log
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.utils.LogUtil
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeSettingModel
import com.telvoto.ccmtv.teachingaids.constant.CPRVoicePlay
import com.telvoto.ccmtv.teachingaids.constant.ChartConstant
import com.telvoto.ccmtv.teachingaids.utils.LCountDownTimer
import com.telvoto.ccmtv.teachingaids.utils.TimerListener

class PracticeActivity : BaseActivity() , OnChartValueSelectedListener {

    private var op_time: Int = 0 //操作考核时间

    private var bleBlowPress = 0 // 0端口状态,1按压数据,2吹气数据

    //ble数据，画线用的， 画线最大时间为operationTime,
    private var lineTimeCount = 0

    private var downTimer2: LCountDownTimer? = null

    private var practiceSettingModel: PracticeSettingModel? = null

    private var ble_voicePlay: CPRVoicePlay = CPRVoicePlay.none

    private var ble_tempPressCenter = true  // 按压是否在0：char0 | char1

    private var ble_currentBlowMax = 0f  // 当次吹气最大值
    private var ble_currentPressMax = 0f  // 当次按压最大值

    private var ble_pulseTotalNum = 0  // 脉冲压
    private var ble_pressTotalNum = 0  // 按压数量
    private var ble_pressCorrectNum = 0  // 按压正确数量
    private var ble_pressBigNum = 0  // 按压过大数量
    private var ble_pressSmallNum = 0  // 按压过小数量
    private var ble_pressSpringbackNum = 0  // 按压回弹
    private var ble_intervalTime = 0  // 间隔时间
    private var ble_tempPressTotalNum = 0  // 临时按压数量，0|1交替为0 ~ 0|1交替为2时，期间按压超过3次，则需要归0

    private var ble_tempPressNum = 0  // 临时按压数量，人工呼吸时检测，间隔时间内按压多少次
    private var ble_tempBlowNum = 0  // 临时吹气数量，人工呼吸时检测，间隔时间内吹气多少次

    private var ble_currentPress = 0f // 按压值
    private var ble_pressMax = 0f
    private var ble_pressMin = 0f

    private var type: String? = null // 1为通气，2为胸外按压

    private var ble_circleNum = 0 // 按压循环次数
    private var ble_currentBlowing = false  //ble 按压时为false,ble正在吹气为true
    private var ble_currentBlow = 0f // blow 吹气值
    private var ble_blowMax = 0f
    private var ble_blowMin = 0f

    private var ble_blowSmallNum = 0  // 吹气过小数量
    private var ble_blowCorrectNum = 0  // 吹气正确数量
    private var ble_blowBigNum = 0  // 吹气过大数量
    private var ble_blowTotalNum = 0  // 吹气数量
    private var ble_currentAirway =0

    private var ble_isPressMin = false // 上次是否满足 按压值是最小值的条件

    private val ble_resetValue = 0f // 判定是否大于该值


    private fun handlePressDataForBle(press: Float) {
        ble_currentBlowing = false
        ble_currentPress = press



        if (practiceSettingModel?.press_depth_score_flg == "0") {
            // 不开启深度测评时，每次检测到按压值，需要更新 间隔时间
            ble_intervalTime = lineTimeCount
        }

        // After a valley has been recorded, the first rising sample counts as one compression.
        // pressMax is reset so that this sample becomes the new peak.
        if (ble_isPressMin) {
            if (press > ble_pressMin) {
                ble_isPressMin = false
                ble_pressMax = ble_resetValue

                ble_pressTotalNum++
                ble_tempPressNum++
                ble_tempPressTotalNum++

                LogUtil.e("PressData计数", "ble_pressTotalNum：" + ble_pressTotalNum)

                // If three rises are counted without the value returning to zero in between, a
                // "return to zero" prompt plays and the counter starts again.
                if (ble_tempPressTotalNum >= 3) { // 没有回弹到0
                    ble_tempPressTotalNum = 0

                    ble_voicePlay = CPRVoicePlay.pressNeedToZero
                    speech(ble_voicePlay.text, practiceSettingModel!!.voice_remind_flg)
                }
            }
        }

        if (press > ble_pressMax) {  // 上次最大值小于当前值，更新最大值，并且更新最小值
            ble_pressMax = press
            ble_pressMin = press

        } else if (press <= ble_pressMin) {  // 上次最小值大于当前值，更新最小值   第一次的时候最大值和最小值都是0，会先进入前面的if，更新最小值
            // ble_resetValue is 0f, so both tests here are the same. A zero after a zero minimum
            // resets the peak and valley. Any other drop only lowers the valley and arms the rise
            // check above.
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

        handleIntervalTime()
        if (this.type == "2") {
            // mod counts correct presses beyond the completed cycles. For example, with
            // press_times 30, circleNum 1 and 61 correct, mod is 31, which is more than 30. The
            // breathing prompt then plays and the sample is not scored. press_times must be a
            // numeric string, or toInt throws.
            val mod = ble_pressCorrectNum - ble_circleNum * practiceSettingModel?.press_times!!.toInt()
            if (mod > practiceSettingModel?.press_times!!.toInt()) { // 超过设定按压次数时提醒人工呼吸
                ble_voicePlay = CPRVoicePlay.artificialRespiration
                speech(ble_voicePlay.text, practiceSettingModel!!.voice_remind_flg)
                ble_tempBlowNum = 0
                // This repeats the outer condition, so it always holds here and the prompt always
                // ends processing.
                if (mod > practiceSettingModel?.press_times!!.toInt()) {
                    return
                }
            }
        } else {
            // The limit is checked against presses since the last breath, which
            // handleBlowDataForBle resets, not against total presses.
            if (ble_tempPressNum > practiceSettingModel?.press_times!!.toInt()) { // 按压超过设定次数后需要吹气，否则提醒
                ble_voicePlay = CPRVoicePlay.artificialRespiration
                speech(ble_voicePlay.text, practiceSettingModel!!.voice_remind_flg)
                ble_tempBlowNum = 0
                if (ble_tempPressNum > practiceSettingModel?.press_times!!.toInt()) {
                    return
                }
            }
        }


        // This only scores when a compression was counted since the last scoring, and
        // ble_tempPressCenter is true.
        if (practiceSettingModel?.press_depth_score_flg == "1") {
            // 两个相邻值都为0，则视为正确的回弹，回弹次数+1
            if (ble_tempPressTotalNum > 0 && ble_tempPressCenter) { // 每隔一次胸外按压值归零，该次加1，一次循环

                // 按压规则范围
                val minValue = practiceSettingModel?.press_depth_min!!.toInt()
                val maxValue = practiceSettingModel?.press_depth_max!!.toInt()

                val blowValue = ble_pressMax

                // Both range bounds are inclusive. A peak of 0 below minValue matches no branch,
                // yet springback and pulse still increase.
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
            ble_intervalTime = lineTimeCount
            // 无按压深度测评时
            ble_pressCorrectNum++
            ble_currentPressMax = ble_pressMax

            ble_pressSpringbackNum++
            ble_pulseTotalNum++
            practiceHeart().start() // 心跳动画
        }

        // This is reached only after scoring. The early returns leave tempPressTotalNum and
        // pressMax as they were.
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
        // A new AnimatorSet is built on each call. No duration is set, so the platform default
        // applies.
        val animator1 = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.practice_heart_beat), "scaleX", 1.2f, 1f)
        val animator2 = ObjectAnimator.ofFloat(findViewById<AppCompatImageView>(R.id.practice_heart_beat), "scaleY", 1.2f, 1f)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animator1, animator2)

        return animatorSet
    }

    private fun handleBlowDataForBle(blow: Float) {
        ble_currentBlowing = true
        ble_currentBlow = blow

        // 更新最大值和最小值
        if (blow > ble_blowMax) { // 上次最大值小于当前值，更新最大值
            ble_blowMax = blow
            ble_blowMin = blow

        } else if (blow <= ble_blowMin) {
            // With the minimum at 0, only a negative sample can reach this test as nonzero, and it
            // resets the peak and valley.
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

        var airwayDevice = practiceSettingModel?.voice_remind_flg
        val needAirwaySpeech = if (airwayDevice == "1") true else false

        // With reminders on and the airway not open, the blow is neither counted nor scored, and
        // only the airway prompt plays.
        if (ble_currentAirway == 0 && needAirwaySpeech) {
            ble_voicePlay = CPRVoicePlay.openAirway
            speech(ble_voicePlay.text, practiceSettingModel!!.voice_remind_flg)
            return
        }

        ble_tempBlowNum++
        ble_blowTotalNum++
        LogUtil.e("吹气数据处理", "ble_blowMin：" + ble_blowMin + "，ble_blowMax：" + ble_blowMax)
        if (practiceSettingModel?.blow_size_score_flg == "0") {
            // 不开启吹气测评时，每次检测到吹气值，需要更新 间隔时间
            ble_intervalTime = lineTimeCount
        }
        handleIntervalTime()

        // 吹气时，要判断吹气和按压次数是否达标
        val blowTimes = practiceSettingModel?.blow_times?.toInt() ?: 0
        val pressTimes = practiceSettingModel?.press_times?.toInt() ?: 0
        if (this.type.equals("2")) {
            // For example, blowTimes 2, circleNum 1 and 5 correct blows give mod 3, which is more
            // than 2, so a compression prompt plays.
            val mod = ble_blowCorrectNum - ble_circleNum * blowTimes

            if (mod > blowTimes) {
                if (needAirwaySpeech) {
                    ble_voicePlay = CPRVoicePlay.chestCompress
                    speech(ble_voicePlay.text, practiceSettingModel!!.voice_remind_flg)
                }

                // A cycle advances only if enough presses came since the last breath check. The
                // press count is cleared either way.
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

        startingCalculateResultForBle()
        // Only the peak is cleared. blowMin stays at 0 for the next blow.
        ble_blowMax = ble_resetValue  // 更新过计算值后需要删除旧值
        findViewById<AppCompatTextView>(R.id.press_big_num2).text = ble_blowBigNum.toString()
        findViewById<AppCompatTextView>(R.id.press_correct_num2).text = ble_blowCorrectNum.toString()
        findViewById<AppCompatTextView>(R.id.press_small_num2).text = ble_blowSmallNum.toString()
    }


    fun startDrawLineTimer() {
        //ble数据同步到wb和pc,最大时间为operationTime
        downTimer2 = LCountDownTimer(op_time * 1000.toLong(), 80, object : TimerListener {
            override fun onTick(millisUntilFinished: Long) {
                if (!replay) {
                    // 剩余秒数
                    val secondExcludeHouse = millisUntilFinished / 1000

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
                    // Clearing the flag means each received sample is handled on one tick only.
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
                    refreshDataForWeb_Record()
                }
            }

            override fun onFinish() {

            }
        })
    }

}
