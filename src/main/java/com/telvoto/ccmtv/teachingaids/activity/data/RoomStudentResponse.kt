/*
 * Models a room's user list response; every envelope field and every per-user field is nullable.
 */
package com.telvoto.ccmtv.teachingaids.activity.data

/**
 * 房间 用户
 * */
data class RoomStudentResponse(
    var act: String?,
    var code: Int?,
    var data: List<Data>?,
    var msg: String?
) {
    /**
     * One user in the room; checkBottom alone is non-null and defaults to false.
     */
    data class Data(
        var ccmtv_uid: Int?,
        var hosid: Int?,
        var isdisable: Int?,
        var mnjj_usertype: Int?,
        var realname: String?,
        var username: String?,
        var yun_uid: Int?,
        var checkBottom:Boolean = false
    )
}
