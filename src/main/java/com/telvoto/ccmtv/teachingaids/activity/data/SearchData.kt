/*
 * Wraps a list of search result rows with act, code and msg fields, all non-null.
 */
package com.telvoto.ccmtv.teachingaids.activity.data

data class SearchData(
    val act: String,
    val code: Int,
    val data: List<SearchInnerData>,
    val msg: String
)
