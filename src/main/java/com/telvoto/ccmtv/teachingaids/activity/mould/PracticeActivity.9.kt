package com.telvoto.ccmtv.teachingaids.activity.mould

import com.alibaba.fastjson.JSON
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.activity.data.RobotBleData
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeScoreMode
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeSettingModel
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.room.DbManger
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSetData
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSrcData
import org.json.JSONException
import org.json.JSONObject

class PracticeActivity : BaseActivity(), OnChartValueSelectedListener {
    private lateinit var type: String

    private var achievement_id = 0
    private var dummy_id: String? = null
    private var practiceSettingModel: PracticeSettingModel? = null
    private var practiceScoreMode: PracticeScoreMode? = null
    private var startTime = "0000-00-00 00:00:00"
    private var totalTime: Long = 0

    private var ble_circleNum: Int = 0
    private var ble_pressTotalNum: Int = 0
    private var ble_pressCorrectNum: Int = 0
    private var ble_pressBigNum: Int = 0
    private var ble_pressSmallNum: Int = 0
    private var ble_pressSpringbackNum: Int = 0
    private var ble_blowTotalNum: Int = 0
    private var ble_blowCorrectNum: Int = 0
    private var ble_blowBigNum: Int = 0
    private var ble_blowSmallNum: Int = 0
    private var ble_pulseTotalNum: Int = 0
    private var ble_cprSocre: Int = 0

    private var ble_saveArray = ArrayList<RobotBleData.Data>()

    // CPR 流程
    private lateinit var cprStatus: ArrayList<Int>


    /**
     * 保存提交到数据库
     */
    @Throws(JSONException::class)
    private fun saveRecordToDB(aidStatus: Boolean) {
        // Duration is op_time minus totalTime in the same unit, e.g. 150 - 30 = 120. A null model
        // or op_time, or non-numeric text, throws here before anything is saved.
        val endTime = (practiceSettingModel?.op_time!!.toInt() - totalTime) //持续时间

        val trainRecord = TrainRecord()
        // The CPR score is kept only when aidStatus is true and the score is positive; otherwise
        // it restarts at 0. The step scores below are then added on top, so sum_score is the kept
        // CPR score plus the step scores.
        ble_cprSocre = if (aidStatus && ble_cprSocre > 0) ble_cprSocre else 0
        trainRecord.cpr_score = ble_cprSocre

        // Only indices 0 to 4 add to the score; any further entries in cprStatus are ignored. Each
        // step is the configured score times its status, e.g. a score of 10 with status 1 gives
        // 10, and with status 0 gives 0.
        for (i in cprStatus.indices) {
            when (i) {
                0 -> {
                    //促醒评分
                    val v0 = practiceScoreMode?.consciousness_discrimination_score?.toInt()!! * cprStatus[i]
                    ble_cprSocre += v0
                    trainRecord.consciousness_discrimination_score = v0
                }
                1 -> {
                    //呼吸检测评分
                    val v1 = practiceScoreMode?.breath_detection_score?.toInt()!! * cprStatus[i]
                    ble_cprSocre += v1
                    trainRecord.breath_detection_score = v1
                }
                2 -> {
                    //大动脉搏动评分
                    val v2 = practiceScoreMode?.pulse_detection_score?.toInt()!! * cprStatus[i]
                    ble_cprSocre += v2
                    trainRecord.pulse_detection_score = v2

                }
                3 -> {
                    //呼救评分
                    val v3 = practiceScoreMode?.emergency_call_score?.toInt()!! * cprStatus[i]
                    ble_cprSocre += v3
                    trainRecord.emergency_call_score = v3
                }
                4 -> {
                    //清除异物评分
                    val v4 = practiceScoreMode?.remove_foreign_matters_score?.toInt()!! * cprStatus[i]
                    ble_cprSocre += v4
                    trainRecord.remove_foreign_matters_score = v4
                }
            }
        }
        trainRecord.sum_score = ble_cprSocre
        trainRecord.useBle = 1
        // 1 when aidStatus is true, otherwise 2.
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
        // A zero total is divided by 1, so the rate is 0 instead of throwing. Integer percent,
        // e.g. 45 correct of 60 gives 75.
        trainRecord.press_qualified_rate = (ble_pressCorrectNum * 100) / if (ble_pressTotalNum == 0) 1 else ble_pressTotalNum
        trainRecord.blow_times = ble_blowTotalNum
        trainRecord.blow_correct_num = ble_blowCorrectNum
        trainRecord.blow_big_num = ble_blowBigNum
        trainRecord.blow_small_num = ble_blowSmallNum
        trainRecord.blow_qualified_rate = (ble_blowCorrectNum * 100) / if (ble_blowTotalNum == 0) 1 else ble_blowTotalNum
        trainRecord.achievement_id = achievement_id

        //提交当前配置
        val uploadSet = TrainRecordSetData()
        // An empty op_time is stored in the settings as 150.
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
        val recordId = DbManger.getDbManger().trainRecordDao.insert(trainRecord)
        // Set before the server message below so the serialized record carries the local id.
        trainRecord.identifier = recordId.toInt()

        // This is the new row id, not the achievement_id field stored on the record.
        uploadSet.achievement_id = recordId.toInt()
        DbManger.getDbManger().trainRecordSetDao.insert(uploadSet)

        //提交按压吹气数组
        val tmp: String = JSON.toJSONString(ble_saveArray)
        val uploadData = TrainRecordSrcData()
        uploadData.uid = Utils.getUid()
        uploadData.achievement_id = recordId.toInt()
        uploadData.data = tmp
        DbManger.getDbManger().trainRecordSrcDataDao.insert(uploadData)

        //数据提交到服务器
        val uploadBleData = JSONObject().apply {
            put("act", "CPR_BLE_total_data_up")
            put("uid", Utils.getUid())
            put("hosid", Utils.getHosid())
            put("dummy_id", dummy_id)
            put("type", type)
            put("test_data", tmp)
            put("achievement_data", JSON.toJSON(trainRecord))
            put("set_data", JSON.toJSON(uploadSet))
        }
        Application.sendMsg(uploadBleData.toString())

    }
}
