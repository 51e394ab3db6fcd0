/*
 * Defines the TrainRecordSetData table, which holds the configured limits, target counts, per-step
 * scores and flag fields for a session. Each row is tied to a record by achievement_id.
 */
package com.telvoto.ccmtv.teachingaids.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity class TrainRecordSetData {
    /**
     * An insert that leaves identifier null gets a new generated key. It therefore adds a new row
     * even when a row with the same achievement_id already exists.
     */
    @PrimaryKey(autoGenerate = true) var identifier: Int? = null //注意 这个不是 后台传过来的 achievement_id,是本地主键
    var achievement_id: Int = 0
    var set_op_time: Int? = 0
    var set_interval_time: Int? = 0
    var set_press_times: Int? = 0
    var set_blow_times: Int? = 0
    var set_circle_times: Int? = 0
    var set_blow_size_min: Int? = 0
    var set_blow_size_max: Int? = 0
    var set_press_frequency_min: Int? = 0
    var set_press_frequency_max: Int? = 0
    var set_press_depth_min: Int? = 0
    var set_press_depth_max: Int? = 0
    var set_press_depth_score_flg: Int = 0
    var set_press_qualified_rate: Int? = 0
    var set_blow_qualified_rate: Int? = 0
    var set_consciousness_discrimination_score: Int? = 0
    var set_breath_detection_score: Int? = 0
    var set_pulse_detection_score: Int? = 0
    var set_emergency_call_score: Int? = 0
    var set_remove_foreign_matters_score: Int? = 0
    var set_cpr_score: Int? = 0
    var set_interval_time_score_flg: Int? = 0
    var set_press_frequency_score_flg: Int? = 0
    var set_blow_size_score_flg: Int? = 0
    var set_voice_remind_flg: Int? = 0

}
