/*
 * Shared lazy singleton click listener that writes byte 0 to the work-model characteristic, the
 * same write PracticeDownTimerListener sends when a non-replay countdown finishes.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import android.view.View
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_WORK_MODEL_NOTIFY
import com.telvoto.ccmtv.teachingaids.app.Application

class PracticeWorkModelClickListener private constructor(): View.OnClickListener {

    companion object {
        val instance: PracticeWorkModelClickListener by lazy {
            PracticeWorkModelClickListener()
        }
    }
    override fun onClick(view: View?){
        Application.jWebClientService.write(0.toByte(), UUID_WORK_MODEL_NOTIFY)
    }
}
