/*
 * Models a response with act, code and msg plus a list of per-entry data records, where every
 * field is nullable.
 */
package com.telvoto.ccmtv.teachingaids.activity.data

data class RoomDetailsResponse(

                               var act: String?,

                               var code: Int?,

                               var data: List<Data>?,

                               var msg: String?) {

    /**
     * One element of data; no field has a default, so each must be passed to the constructor, even
     * if only as null.
     */
    data class Data(var achievement_id: Int?,

                    var blow: Int? ,
                    var dummy_id: String?,
                    var heartbeat: Int? ,
                    var is_in_use: Int?,
                    var is_online: Int?,
                    var press: Int?,
                    var progress: Int? ,
                    var time: String?,
                    var uid: Int? ,
                    var username: String?,
                    var dummy_index: String?)
}
