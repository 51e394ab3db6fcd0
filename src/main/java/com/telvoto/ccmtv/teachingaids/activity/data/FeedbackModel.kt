package com.telvoto.ccmtv.teachingaids.activity.data

/**
 * A feedback type from Mnjj_getFeedBackType; check marks the one chosen in the type grid.
 */
data class FeedbackModel(var id: String = "",
                         var name: String = "",
                         var check: Boolean = false)
