package com.telvoto.baselibrary.model

import com.squareup.moshi.JsonClass

/**
 * 设备类
 */
@JsonClass(generateAdapter = true)
data class  Bluetooth_model (  var title:String="",
                               var status:String="连接",
                               var id:String="")
