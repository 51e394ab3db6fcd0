/*
 * Holds a server reply made of an act string, a numeric code, a message and a list of dummy
 * records, each with ids, a name, status flags and timestamps.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould.model

data class WifiDummyListResponse(
    var act: String?,
    var code: Int?,
    var `data`: List<Data1>?,
    var msg: String?
) {
    /**
     * Every field has a default, so a record can be built with no arguments, and three fields are
     * typed Any? so they accept a value of any type.
     */
    data class Data1(
        var create_time: Any? = "",
        var create_user: Any? = "",
        var dummy_id: String? = "",
        var dummy_name: String? = "",
        var hosid: Int? = 0,
        var id: Int? = 0,
        var initialize_status: Int? = 0,
        var is_del: Int? = 0,
        var is_in_use: Int? = 0,
        var modified_time: String? = "",
        var room_id: Int? = 0,
        var version_id: Any? = ""
    )
}
