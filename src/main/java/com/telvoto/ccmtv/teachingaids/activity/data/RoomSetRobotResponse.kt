/*
 * Models a reply whose act, code and msg surround one nested Data object; every field is nullable
 * and mutable.
 */
package com.telvoto.ccmtv.teachingaids.activity.data

//开启试验房间人偶
data class RoomSetRobotResponse(
	var act: String?,
	var code: Int?,
	var data: Data?,
	var msg: String?
) {
	/**
	 * roomDummyData reuses the Data type nested in RoomDetailsResponse.
	 */
	data class Data(
		var airway_status: Int?,
		var connect_id: Int?,
		var dummy_id: String?,
		var pulse_status: Int?,
		var pupil_status: Int?,
		var roomDummyData: RoomDetailsResponse.Data?,
		var start_result: Int?
	)
}
