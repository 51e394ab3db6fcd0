/*
 * Carries one parameter-set record decoded from JSON by Gson, each @SerializedName tying a
 * snake_case key to a camelCase property. Most measures appear as a single value or a min/max
 * pair, each with its own score_flg field.
 */
package com.telvoto.ccmtv.teachingaids.activity.data

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor, which Gson uses, so a key missing from the JSON keeps its 0 or empty-string
 * default, while a key sent as null sets null, which the nullable types allow. createUser is Any?,
 * so Gson stores whatever the JSON holds: a String, a Double for a number (12 becomes 12.0), or a
 * map for an object.
 */
data class GetParamSetData(
	@SerializedName("blow_qualified_rate") var blowQualifiedRate: Int? = 0,
	@SerializedName("blow_qualified_rate_score_flg") var blowQualifiedRateScoreFlg: Int? = 0,
	@SerializedName("blow_size_max") var blowSizeMax: Int? = 0,
	@SerializedName("blow_size_min") var blowSizeMin: Int? = 0,
	@SerializedName("blow_size_score_flg") var blowSizeScoreFlg: Int? = 0,
	@SerializedName("blow_times") var blowTimes: Int? = 0,
	@SerializedName("blow_times_score_flg") var blowTimesScoreFlg: Int? = 0,
	@SerializedName("circle_times") var circleTimes: Int? = 0,
	@SerializedName("circle_times_score_flg") var circleTimesScoreFlg: Int? = 0,
	@SerializedName("create_time") var createTime: String? = "",
	@SerializedName("create_user") var createUser: Any? = "",
	@SerializedName("hosid") var hosid: Int? = 0,
	@SerializedName("id") var id: Int? = 0,
	@SerializedName("interval_time") var intervalTime: Int? = 0,
	@SerializedName("interval_time_score_flg") var intervalTimeScoreFlg: Int? = 0,
	@SerializedName("modified_time") var modifiedTime: String? = "",
	@SerializedName("op_time") var opTime: Int? = 0,
	@SerializedName("op_time_score_flg") var opTimeScoreFlg: Int? = 0,
	@SerializedName("press_depth_max") var pressDepthMax: Int? = 0,
	@SerializedName("press_depth_min") var pressDepthMin: Int? = 0,
	@SerializedName("press_depth_score_flg") var pressDepthScoreFlg: Int? = 0,
	@SerializedName("press_frequency_max") var pressFrequencyMax: Int? = 0,
	@SerializedName("press_frequency_min") var pressFrequencyMin: Int? = 0,
	@SerializedName("press_frequency_score_flg") var pressFrequencyScoreFlg: Int? = 0,
	@SerializedName("press_qualified_rate") var pressQualifiedRate: Int? = 0,
	@SerializedName("press_qualified_rate_score_flg") var pressQualifiedRateScoreFlg: Int? = 0,
	@SerializedName("press_times") var pressTimes: Int? = 0,
	@SerializedName("press_times_score_flg") var pressTimesScoreFlg: Int? = 0,
	@SerializedName("type") var type: Int? = 0,
	@SerializedName("uid") var uid: Int? = 0,
	@SerializedName("update_user") var updateUser: Int? = 0
)
