/*
 * Defines the TrainRecord table, with one row per training or assessment session. Each row holds
 * per-step scores, press and blow counts and averages, and flags for whether it was synced and how
 * it was submitted.
 */
package com.telvoto.ccmtv.teachingaids.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity class TrainRecord {
    /**
     * identifier stays null until the row is inserted. Room then assigns a new key, which
     * TrainRecordDao.insert returns.
     */
    @PrimaryKey(autoGenerate = true)
    var identifier :Int?=null //注意 这个不是 后台传过来的 achievement_id,是本地主键

    /**
     * Defaults to 0 and is not unique in this table. The settings and raw data DAOs use it to find
     * the matching rows.
     */
    var achievement_id :Int?=0

    /**
     * This is the column that loadAllByUidType and loadAllByTypeNameSearch filter on.
     */
    var type :Int?=1

    var hosid :String="0"
    /** 用户id */
    var uid :String ="0"

    var username :String =""

    var realname :String =""

    /** 版本id */
    var tid :String = "0"
    /** 模以版本 */
    var dummy_id :String=""

    /** 开始时间 */
    var start_time :String =""

    /** 训练时长  操作时长 */
    @SerializedName("optime")
    var total_time :Int?=0

    /** 意识判断得分 */
    var consciousness_discrimination_score :Int?=0

    /** 呼吸判断得分 */
    var breath_detection_score :Int?=0

    /** 脉搏判断得分 */
    var pulse_detection_score :Int?=0

    /** 拨叫急救电话得分 */
    var emergency_call_score :Int?=0

    /** 异物清除得分 */
    var remove_foreign_matters_score :Int?=0

    /** 胸外按压 得分 */
    var cpr_score :Int?=0

    /** 总得分 */
    var sum_score :Int?=0

    /** 考核结果 */
    var result :Int?=0

    /** 按压距离次数 */
    var circle_times :Int?=0

    /** 按压总次数 */
    var press_times :Int?=0

    /** 按压正确次数 */
    var press_correct_num :Int?=0

    /** 按压合格率 */
    var press_qualified_rate :Int?=0

    /** 按压偏大次数 */
    var press_big_num :Int?=0

    /** 按压偏小次数 */
    var press_small_num :Int?=0

    /** 回弹未满次数 */
    var springback_num :Int?=0

    var pulse_num :Int=0

    /** 吹气次数 */
    var blow_times :Int?=0

    /** 吹气正确次数 */
    var blow_correct_num :Int?=0

    /** 吹气合格率 */
    var blow_qualified_rate :Int?=0

    /** 吹气过大次数 */
    var blow_big_num :Int?=0

    /** 吹气过小次数 */
    var blow_small_num :Int?=0

    var blow_avg_value :Int=0

    var press_frequency :Int=0

    var press_avg_value :Int=0

    //是否同步过服务器 true是 false否
    var synced: Boolean=false

    //是否使用蓝牙提交
    var useBle: Int=0
}
