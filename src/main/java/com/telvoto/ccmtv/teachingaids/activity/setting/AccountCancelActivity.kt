/*
 * Sets the layout and title of the account cancellation page. Its only action is a tap on
 * tv_contact, which starts MyContact_us through the base activity's runActivity with mContext.
 */
package com.telvoto.ccmtv.teachingaids.activity.setting

import android.widget.TextView

import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.account.MyContact_us
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil

/**
 * 注销账号: tells how an account is cancelled (through customer service) and opens MyContact_us.
 */
class AccountCancelActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_account_cancel
    }

    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setDarkMode(this)
        titleBar.setTitle(R.string.label_account_cancel_1)
        findViewById<TextView>(R.id.tv_contact).setOnClickListener {
            runActivity(mContext, MyContact_us::class.java)
        }
    }
}
