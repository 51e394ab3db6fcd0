/*
 * One non-null search result row for a user: an achievement id, start, end and op times, a score,
 * and result and type codes with names.
 */
package com.telvoto.ccmtv.teachingaids.activity.data

data class SearchInnerData(
    val achievement_id: Int,
    val end_time: String,
    val op_time: Int,
    val realname: String,
    val result: Int,
    val result_name: String,
    val start_time: String,
    val sum_score: Int,
    val type: Int,
    val type_name: String,
    val uid: Int,
    val username: String
)
