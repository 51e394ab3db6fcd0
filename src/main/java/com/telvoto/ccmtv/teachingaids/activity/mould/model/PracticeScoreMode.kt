/*
 * Holds one practice score record for Moshi JSON: a hospital id, a type, five bonus scores
 * defaulting to "2" and a CPR score defaulting to "90".
 */
package com.telvoto.ccmtv.teachingaids.activity.mould.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PracticeScoreMode(
    /*医院id*/
    var hosid: String = "",
    var type:String = "",
    /*附加分*/
    var consciousness_discrimination_score: String = "2",  //意识判别得分
    var breath_detection_score:String = "2",  //呼吸探查判别得分
    var pulse_detection_score:String = "2",   //脉搏探查判别得分
    var emergency_call_score:String = "2", //呼救得分
    var remove_foreign_matters_score:String = "2", //清理异物得分
    /*实际得分*/
    var cpr_score:String = "90"   //CPR实际得分
)
