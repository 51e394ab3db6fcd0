package com.telvoto.ccmtv.teachingaids.activity.mould

import android.util.Log
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_PULSE_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_PUPIL_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_WORK_MODEL_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeSettingModel
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.constant.CPRVoicePlay
import com.telvoto.ccmtv.teachingaids.utils.BlueUtils
import org.json.JSONObject

class PracticeActivity : BaseActivity(), OnChartValueSelectedListener {

    private var type: String? = null
    private var practiceSettingModel: PracticeSettingModel? = null
    private var dummy_id: String? = null
    //心跳 true 有 false 无
    private var heartStatus = false
    //瞳孔 true 有 false 散瞳
    private var eyeStatus = false
    //按压深度状态
    var cprStatus = ArrayList<Int>()
    private var ble_circleNum = 0//周期次数
    private var ble_voicePlay = CPRVoicePlay.none//语音提示
    private var ble_intervalTime = 0  //间隔时间
    private var ble_intervalFill = true//间隔时间完成情况 true 有 false 无
    private var ble_tempIsCalculateResult = false//是否已计算过结果
    private var ble_pressCorrectNum = 0//有效次数
    private var ble_pressTotalNum = 0//按压次数
    private var aidStatus = false//急救是否成功  true 成功 false 失败
    private var ble_blowCorrectNum = 0//吹气有效次数
    private var ble_blowTotalNum = 0//吹气次数
    private var needSaveData = false//是否需要保存数据：true 需要保存 false 不保存
    private var totalTime = 0L
    private var ble_cprSocre = 0//按压质量评分
    private var lineTimeCount = 0
    private var ble_currentAirway = 0 //呼吸道状态，1 保持不变



    fun handleIntervalTime() {
        if (ble_intervalFill) {
            // Example: (lineTimeCount 150 - ble_intervalTime 50) * 0.08 = 8.0, which exceeds an
            // interval_time of "5". A null setting throws on !!, and a non-numeric one throws
            // NumberFormatException.
            if ((lineTimeCount - ble_intervalTime) * 0.08 > Integer.parseInt(practiceSettingModel?.interval_time!!)) {
                // The flag is cleared only once, so this check stops running after the first
                // overrun.
                ble_intervalFill = false
                //结束实训
                if (practiceSettingModel?.interval_time_score_flg == "1") {
                    // needSaveData is set before the write, so it is already true when the device
                    // answers.
                    needSaveData = true
                    Application.getJWebClientService().write(0x00, UUID_WORK_MODEL_NOTIFY)
                }
            }
        }
    }

    private fun startingCalculateResultForBle() {
        // Runs at most once, after totalTime reaches 5 and the target cycle count is met. Passing
        // false leaves ble_cprSocre unchanged.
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
        // Once the airway state becomes 1 it stays 1, and later values are ignored.
        ble_currentAirway = if (ble_currentAirway==1) 1 else airway
    }


    /**
     * 心跳和瞳孔控制 pulse 心跳 pupil 瞳孔
     */
    private fun changePulseAndPupil(pulse: Boolean, pupil: Boolean) {
        // These are stored first because synedPulseAndPupilForBLE reads them instead of the
        // parameters.
        heartStatus = pulse
        eyeStatus = pupil
        Log.d("TAG", "changePulseAndPupil: ${pulse && pupil}")
        // Both must be true to write the "alive" values. Any false writes the other pair.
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
        val json = JSONObject()
        json.put("act", "CPR_BLE_robot_life_status")
        json.put("uid", Utils.getUid())
        json.put("dummy_id", dummy_id)
        // Pulse and pupil use different codes for the false state: 3 and 2.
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
                // Takes one point off for each invalid press. The score is a running value, so
                // every call with the flag set subtracts again.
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
                                ble_pressCorrectNum / ((Integer.parseInt(practiceSettingModel?.op_time!!) - totalTime).let {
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
}
