/*
 * Base64-decodes a fixed string, reads the bytes as UTF-8 and logs the text. If decoding fails, it
 * logs a JSON error message in its place.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import android.util.Base64
import android.util.Log
import kotlin.text.Charsets

//解码Base64字符串并输出到日志
fun main(args: Array<String>) {
    val base64 = "AbMABAIBtAAMAgG1ABcCAbYAHwIBtwAgAwG4AAYCAbkAAAEBuQAAAg=="
    var decoded: String
    try {
        val decodedBytes: ByteArray = Base64.decode(base64.toByteArray(), Base64.DEFAULT)
        decoded = String(decodedBytes, Charsets.UTF_8)
    } catch (e: Exception) {
        e.printStackTrace()
        decoded = "{\"status\":0,\"errorMessage\":\"Base64解析失败\"}"
    }
    Log.e("Test","decode >>>"+decoded)
}
