/*
 * Holds the Bluetooth data a robot sends as a list of Data samples, together with optional
 * assessment settings from the backend. Both nested types are plain data classes with no
 * behaviour, so their equality, copy and toString come from their fields. The sample list is
 * read-only once built, while the settings field can be replaced or set to null at any time.
 */
package com.telvoto.ccmtv.teachingaids.activity.data

/**
 * 机器人发送的蓝牙数据
 */
data class RobotBleData(
    val data:List<Data>,
    var achievement_set_data: AchievementSetData? // 后台设置
) {
    /**
     * One sample of press, blow, button and airway state plus running counts. Every field is
     * mutable and defaults to 0, or to an empty string for voicePlay, so Data() builds a blank
     * sample. Nothing here checks that the counts agree with each other.
     */
    data class Data(
        var press: Int = 0, // 按压深度
        var blow: Int = 0, //吹气力度
        var button: Int = 0, //(0/1，0：按压键松开，1：按压键按下
        var airway: Int = 0, //气道（0/1，0：打开状态，1：关闭状态）
        var pressMax: Int = 0,  //一次按压中最大按压深度
        var blowMax: Int = 0,  //一次吹气中最大吹气力度
        var pressBigNum: Int = 0, //按压过大次数
        var pressCorrectNum: Int = 0, //按压正确次数
        var pressSmallNum: Int = 0,  //按压过小次数
        var pressSpringbackNum: Int = 0,  //按压回弹次数
        var pulseTotalNum: Int = 0, //按压按键触发总数
        var blowBigNum: Int = 0, //吹气过大次数
        var blowCorrectNum: Int = 0, //吹气正确次数
        var blowSmallNum: Int = 0, //吹气过小次数
        var voicePlay: String = "", //"" 无，"button"按压过程，"blow"吹气过程，"press"按压阶段切换，"airway_open"开气道，"airway_close"关气道
        var time: Int = 0
    )

    /**
     * 后台下发的考核设置
     */
	data class AchievementSetData(
		var achievement_id:Int?,
		var create_user: Any?,
		var id: Int?,
		var modified_time: String?,
		var set_blow_qualified_rate: Int?,
		var set_blow_qualified_rate_score_flg: Int?,
		var set_blow_size_max: Int?,
		var set_blow_size_min: Int?,
		var set_blow_size_score_flg: Int?,
		var set_blow_times: Int?,
		var set_blow_times_score_flg: Int?,
		var set_breath_detection_score: Int?,
		var set_circle_times: Int?,
		var set_circle_times_score_flg: Int?,
		var set_consciousness_discrimination_score: Int?,
		var set_cpr_score: Int?,
		var set_emergency_call_score: Int?,
		var set_interval_time: Int?,
		var set_interval_time_score_flg: Int?,
		var set_op_time: Int?,
		var set_op_time_score_flg: Int?,
		var set_press_depth_max: Int?,
		var set_press_depth_min: Int?,
		var set_press_depth_score_flg: Int?,
		var set_press_frequency_max: Int?,
		var set_press_frequency_min: Int?,
		var set_press_frequency_score_flg: Int?,
		var set_press_qualified_rate: Int?,
		var set_press_qualified_rate_score_flg: Int?,
		var set_press_times: Int?,
		var set_press_times_score_flg: Int?,
		var set_pulse_detection_score: Int?,
		var set_remove_foreign_matters_score: Int?,
		var set_voice_remind_flg: Int?
	)
}
