package com.telvoto.ccmtv.teachingaids.activity.data

//房间列表
data class RoomListResponse(
	var act: String?,
	var code: Int?,
	var data: List<Data>?,
	var msg: String?
) {
	/**
	 * One room per entry; every field is nullable, so callers must check for null before use.
	 */
	data class Data(
		//人偶数量
		var dummy_num: Int?,
		//地板编号
		var floor_id: Int?,
		var hosid: Int?,
		//是否正在使用
		var is_in_use: Int?,
		//状态
		var is_use: String?,
		//房间编号
		var room_id: Int?,
		//房间名称
		var room_name: String?,
		//房间位置
		var room_place: String?
	)
}
