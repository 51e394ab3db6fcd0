/*
 * Models a response envelope whose act, code and msg surround a Data payload holding two lists:
 * parameter rows and score rows. Every property is a nullable var, so an object can exist with any
 * key, list or list element left null, and callers must null-check at each level.
 */
package com.telvoto.ccmtv.teachingaids.model.response

data class SetDataBatchResponse(
    var act: String?,
    var code: Int?,
    var data: Data?,
    var msg: String?
) {
    data class Data(
        var param_data: List<ParamData?>?,
        var score_data: List<ScoreData?>?
    ) {
        /**
         * Most metrics come as a value or a min/max pair, each followed by its own _score_flg Int.
         */
        data class ParamData(
            var blow_qualified_rate: Int?,
            var blow_qualified_rate_score_flg: Int?,
            var blow_size_max: Int?,
            var blow_size_min: Int?,
            var blow_size_score_flg: Int?,
            var blow_times: Int?,
            var blow_times_score_flg: Int?,
            var circle_times: Int?,
            var circle_times_score_flg: Int?,
            var hosid: Int?,
            var interval_time: Int?,
            var interval_time_score_flg: Int?,
            var op_time: Int?,
            var op_time_score_flg: Int?,
            var press_depth_max: Int?,
            var press_depth_min: Int?,
            var press_depth_score_flg: Int?,
            var press_frequency_max: Int?,
            var press_frequency_min: Int?,
            var press_frequency_score_flg: Int?,
            var press_qualified_rate: Int?,
            var press_qualified_rate_score_flg: Int?,
            var press_times: Int?,
            var press_times_score_flg: Int?,
            var type: Int?,
            var uid: Int?,
            var voice_remind_flg: Int?
        )

        /**
         * Holds one Int score per named item and carries the same hosid, type and uid fields as
         * ParamData.
         */
        data class ScoreData(
            var breath_detection_score: Int?,
            var consciousness_discrimination_score: Int?,
            var cpr_score: Int?,
            var emergency_call_score: Int?,
            var hosid: Int?,
            var pulse_detection_score: Int?,
            var remove_foreign_matters_score: Int?,
            var type: Int?,
            var uid: Int?
        )
    }
}
