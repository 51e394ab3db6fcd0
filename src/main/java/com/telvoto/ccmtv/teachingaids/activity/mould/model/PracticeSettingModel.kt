/*
 * Holds a set of practice settings as mutable String properties, each defaulting to an empty
 * string, and maps them to JSON under the same names.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould.model

import com.squareup.moshi.JsonClass

/**
 * Moshi builds this class's adapter at build time, so renaming a property changes its JSON key,
 * and any key missing from the input keeps its empty-string default.
 */
@JsonClass(generateAdapter = true)
data class PracticeSettingModel(
    var uid:String="",
    var hosid:String="",
    var type:String="",
    var op_time:String="",
    var interval_time:String="",
    var interval_time_score_flg:String="",
    var circle_times:String="",
    var press_times:String="",
    var press_frequency_min:String="",
    var press_frequency_max:String="",
    var press_frequency_score_flg:String="",
    var press_depth_min:String="",
    var press_depth_max:String="",
    var press_depth_score_flg:String="",
    var press_qualified_rate:String="",
    var blow_times:String="",
    var blow_size_min:String="",
    var blow_size_max:String="",
    var blow_size_score_flg:String="",
    var blow_qualified_rate:String="",
    var voice_remind_flg:String=""
)
