/*
 * A help menu with two rows. One opens MyContact_us, and the other opens MyYjfkActivity with a
 * "type" flag taken from the user type.
 */
package com.telvoto.ccmtv.teachingaids.activity.setting

import android.os.Bundle
import android.widget.LinearLayout

import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.account.MyContact_us

class SettingActivityHelpFeedback : BaseActivity() {


    override fun initWidget() {
        super.initWidget()
        titleBar.setTitle(R.string.label_setting_1)
        initView()
        initListener()
    }

    private fun initView() {
    }

    private fun initListener() {
        findViewById<LinearLayout>(R.id.layout_callkefu).setOnClickListener { runActivity(mContext, MyContact_us::class.java) }
        findViewById<LinearLayout>(R.id.layout_yjfk).setOnClickListener {
            var bundle = Bundle()
            // The type is 0 only when the user type equals "3". Any other value, including null,
            // gives 1; for example, "2" gives 1.
            bundle.putInt("type", if (Utils.getUserType() != "3") 1 else 0)
            runActivity(mContext, MyYjfkActivity::class.java, bundle)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_setting_help_feedback
    }
}
