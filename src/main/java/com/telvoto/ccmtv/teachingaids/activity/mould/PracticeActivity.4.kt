package com.telvoto.ccmtv.teachingaids.activity.mould

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.data.RobotBleData
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_PULSE_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_PUPIL_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_WORK_MODEL_NOTIFY
import com.telvoto.ccmtv.teachingaids.utils.BlueUtils
import com.telvoto.ccmtv.teachingaids.utils.LCountDownTimer
import com.telvoto.ccmtv.teachingaids.widget.OnClickProxy
import java.util.ArrayList

class PracticeActivity : BaseActivity(), OnChartValueSelectedListener {
    private val REQUEST_CODE = 1002

    var replay: Boolean = false
    var isReplayStart: Boolean = false
    var isstart = false
    private var isReset = false

    var item: List<RobotBleData.Data>? = null

    var downTimer: LCountDownTimer? = null
    var downTimer2: LCountDownTimer? = null

    private var cprStatus = ArrayList<Int>()

    private fun initClick() {
        findViewById<AppCompatTextView>(R.id.bark).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.cpr_start).setOnClickListener(
                OnClickProxy(View.OnClickListener {
                    // In replay mode the button only starts or pauses local playback; the early
                    // return below keeps these presses from writing anything over Bluetooth.
                    if (replay) {
                        if (!isReplayStart) {
                            initUiData()
                            // Each start takes a new mutable copy of item, so changes made through
                            // itemCopy never reach item.
                            itemCopy = item?.toMutableList()
                            downTimer?.start()
                            downTimer2?.start()
                            findViewById<AppCompatTextView>(R.id.cpr_start).setText(R.string.label_mouldsetting_60)
                            findViewById<AppCompatTextView>(R.id.cpr_start).setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_mould_5), null, null, null)
                            isReplayStart = true
                        } else {
                            findViewById<AppCompatTextView>(R.id.cpr_start).setText(R.string.label_mouldsetting_61)
                            findViewById<AppCompatTextView>(R.id.cpr_start).setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_mould_1), null, null, null)
                            downTimer?.cancel()
                            downTimer2?.cancel()
                            isReplayStart = false
                        }
                        return@OnClickListener
                    }

                    if (!isstart) {
                        initUiData()
                        // Live start writes 1, 2 and 1 to the work model, pupil and pulse
                        // characteristics, then calls check(). A running session instead writes
                        // only 0 to the work model and calls checkSingle().
                        BlueUtils.blueUtils.writeChar(1, UUID_WORK_MODEL_NOTIFY)
                        BlueUtils.blueUtils.writeChar(2, UUID_PUPIL_NOTIFY)
                        BlueUtils.blueUtils.writeChar(1, UUID_PULSE_NOTIFY)
                        BlueUtils.blueUtils.check()
                    } else {
                        BlueUtils.blueUtils.writeChar(0, UUID_WORK_MODEL_NOTIFY)
                        BlueUtils.blueUtils.checkSingle()
                    }
                }))

        findViewById<AppCompatTextView>(R.id.CPR_stop).setOnClickListener(
                OnClickProxy(View.OnClickListener {
                    // Stop writes 0 to all three characteristics before check(), unlike the start
                    // toggle, which only clears the work model.
                    BlueUtils.blueUtils.writeChar(0, UUID_PUPIL_NOTIFY)
                    BlueUtils.blueUtils.writeChar(0, UUID_PULSE_NOTIFY)
                    BlueUtils.blueUtils.writeChar(0, UUID_WORK_MODEL_NOTIFY)
                    BlueUtils.blueUtils.check()
                }))

        findViewById<AppCompatTextView>(R.id.btn_clear_data).setOnClickListener(
                OnClickProxy(View.OnClickListener {
                    initUiData()
                    // Clearing in replay only resets the start button's label and icon to the
                    // not-started state. During a live session it sets isReset and rewrites pupil
                    // 2, pulse 1 and work model 0 before check().
                    if (replay) {
                        isReplayStart = false
                        findViewById<AppCompatTextView>(R.id.cpr_start).setText(R.string.label_mouldsetting_61)
                        findViewById<AppCompatTextView>(R.id.cpr_start).setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(mContext, R.mipmap.icon_mould_1), null, null, null)
                    } else if (isstart) {
                        isReset = true
                        BlueUtils.blueUtils.writeChar(2, UUID_PUPIL_NOTIFY)
                        BlueUtils.blueUtils.writeChar(1, UUID_PULSE_NOTIFY)
                        BlueUtils.blueUtils.writeChar(0, UUID_WORK_MODEL_NOTIFY)
                        BlueUtils.blueUtils.check()
                    }
                }))

        findViewById<AppCompatCheckBox>(R.id.check_1).setOnCheckedChangeListener { buttonView, isChecked -> changeBac(buttonView, isChecked) }
        findViewById<AppCompatCheckBox>(R.id.check_2).setOnCheckedChangeListener { buttonView, isChecked -> changeBac(buttonView, isChecked) }
        findViewById<AppCompatCheckBox>(R.id.check_3).setOnCheckedChangeListener { buttonView, isChecked -> changeBac(buttonView, isChecked) }
        findViewById<AppCompatCheckBox>(R.id.check_4).setOnCheckedChangeListener { buttonView, isChecked -> changeBac(buttonView, isChecked) }
        findViewById<AppCompatCheckBox>(R.id.check_5).setOnCheckedChangeListener { buttonView, isChecked -> changeBac(buttonView, isChecked) }

        findViewById<AppCompatTextView>(R.id.btn_life_features).setOnClickListener(OnClickProxy(View.OnClickListener { }))

        findViewById<AppCompatTextView>(R.id.btn_setting).setOnClickListener(OnClickProxy(View.OnClickListener {
            val intent = Intent(mContext, MouldSettingActivity::class.java)
            intent.putExtra("type", type)
            // REQUEST_CODE marks the result coming back from MouldSettingActivity.
            startActivityForResult(intent, REQUEST_CODE)
        }))

        findViewById<AppCompatTextView>(R.id.btn_grade).setOnClickListener(OnClickProxy(View.OnClickListener {
            val bundle = Bundle()
            bundle.putString("type", type)
            BaseActivity.runActivity(mContext, Search_resultsActivity::class.java, bundle)
        }))
    }

    // Builds a string of '1'/'0' flags from the five check boxes in order.
    private fun addCheckStr(): String {
        var buffer = ""
        buffer += if (findViewById<AppCompatCheckBox>(R.id.check_1).isChecked) '1' else '0'
        buffer += if (findViewById<AppCompatCheckBox>(R.id.check_2).isChecked) '1' else '0'
        buffer += if (findViewById<AppCompatCheckBox>(R.id.check_3).isChecked) '1' else '0'
        buffer += if (findViewById<AppCompatCheckBox>(R.id.check_4).isChecked) '1' else '0'
        buffer += if (findViewById<AppCompatCheckBox>(R.id.check_5).isChecked) '1' else '0'
        // For example, if only check_1 and check_3 are checked, this returns "10100".
        return buffer
    }

    private fun changeBac(buttonView: View, isChecked: Boolean) {
        // Flags are recorded only during a live session. In replay only the background follows the
        // box, and when neither applies the change is ignored.
        if (isstart && !replay) {
            if (isChecked) {
                buttonView.setBackgroundResource(R.drawable.icon_mould_9)
            } else {
                buttonView.setBackgroundResource(R.drawable.icon_mould_8)
            }

            // Box check_N maps to index N-1 in cprStatus, the same order addCheckStr uses.
            val id = buttonView.id
            if (id == findViewById<AppCompatCheckBox>(R.id.check_1).id) {
                if (isChecked) {
                    // ArrayList.set needs cprStatus to already hold at least five entries. On a
                    // shorter list it throws IndexOutOfBoundsException.
                    cprStatus.set(0, 1)
                } else {
                    cprStatus.set(0, 0)
                }
            } else if (id == findViewById<AppCompatCheckBox>(R.id.check_2).id) {
                if (isChecked) {
                    cprStatus.set(1, 1)
                } else {
                    cprStatus.set(1, 0)
                }
            } else if (id == findViewById<AppCompatCheckBox>(R.id.check_3).id) {
                if (isChecked) {
                    cprStatus.set(2, 1)
                } else {
                    cprStatus.set(2, 0)
                }
            } else if (id == findViewById<AppCompatCheckBox>(R.id.check_4).id) {
                if (isChecked) {
                    cprStatus.set(3, 1)
                } else {
                    cprStatus.set(3, 0)
                }
            } else if (id == findViewById<AppCompatCheckBox>(R.id.check_5).id) {
                if (isChecked) {
                    cprStatus.set(4, 1)
                } else {
                    cprStatus.set(4, 0)
                }
            }
        } else if (replay) {
            if (isChecked) {
                buttonView.setBackgroundResource(R.drawable.icon_mould_9)
            } else {
                buttonView.setBackgroundResource(R.drawable.icon_mould_8)
            }
        }
    }
}
