/*
 * Holds one message record of seven string fields, each defaulting to empty, serialized through a
 * Moshi generated adapter.
 */
package com.telvoto.ccmtv.teachingaids.activity.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Message(  var title:String="",
                     var content:String="",
					 var create_time:String="",
					 var not_log_number:String="",
					 var type:String="",
					 var icon:String="",
					 var link:String="")
