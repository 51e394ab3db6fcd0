/*
 * Shared click handler that, on each click, asks BlueUtils to read the pupil and then the pulse
 * notify characteristics before running check().
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import android.view.View
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_PULSE_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_PUPIL_NOTIFY
import com.telvoto.ccmtv.teachingaids.utils.BlueUtils

class PracticeBlueCheckClickListener  private  constructor(): View.OnClickListener {
    companion object {
        /**
         * One instance is built lazily and reused wherever it is attached.
         */
        val instance: PracticeBlueCheckClickListener by lazy {
            PracticeBlueCheckClickListener()
        }
    }
    override fun onClick(view: View?) {
        BlueUtils.blueUtils.readChar(UUID_PUPIL_NOTIFY)
        BlueUtils.blueUtils.readChar(UUID_PULSE_NOTIFY)
        BlueUtils.blueUtils.check()
    }
}
