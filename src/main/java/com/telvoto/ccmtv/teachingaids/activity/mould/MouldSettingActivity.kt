/*
 * Shows two settings tabs in a pager, parameter settings first and scoring settings second, and
 * remembers whether the network is connected. initArgs stores the launch bundle's "type" string,
 * and initWidget copies it into each tab fragment's arguments, so initArgs has to run before
 * initWidget or both tabs receive an empty string.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.widget.viewpager.TitleViewPager
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil

class MouldSettingActivity : BaseActivity() {
    var netWorkType = false
    /**
     * Stays empty when the bundle is null or has no "type" key.
     */
    private var type = ""
    override fun initArgs(bundle: Bundle?): Boolean {
        if (bundle != null) {
            type = bundle.getString("type", "")
        }
        return super.initArgs(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        hideTitleBar()
        StatusBarUtil.setColor(this, Color.parseColor("#1F6BE7"))
        findViewById<AppCompatTextView>(R.id.brak).setOnClickListener { finish() }
        // Each fragment gets its own Bundle holding the same type value, and both tabs are added
        // before load() is called.
        findViewById<TitleViewPager>(R.id.pager).put(getString(R.string.label_mouldsetting_1), ParameterSettingFragment().apply {
            val args = Bundle()
            args.putString("type", type)
            arguments = args
        })
        findViewById<TitleViewPager>(R.id.pager).put(getString(R.string.label_mouldsetting_2), ScoringSettingFragment().apply {
            val args = Bundle()
            args.putString("type", type)
            arguments = args
        })
        findViewById<TitleViewPager>(R.id.pager).load()
    }

    override fun netChanged(connect: Boolean) {
        super.netChanged(connect)
        // Starts as false and afterwards holds the value from the most recent netChanged call.
        netWorkType = connect
    }

    override fun getContentLayoutId(): Int {

        return R.layout.activity_mould_setting
    }
}
