/*
 * Shows the account details menu with a title and four rows, each opening a separate settings
 * screen. The rows lead to modifying profile data, changing the bound phone, resetting the
 * password and cancelling the account. The screen keeps no state and loads no data.
 */
package com.telvoto.ccmtv.teachingaids.activity.setting

import android.view.View
import android.widget.LinearLayout

import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil

class AccountDataActivity : BaseActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_account_data
    }

    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setDarkMode(this)
        titleBar.setTitle("账号资料")

        //修改资料
        findViewById<LinearLayout>(R.id.account_reset_data).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The qualified this@AccountDataActivity is needed because a bare this inside the
                // anonymous listener would be the listener, not the activity.
                runActivity(this@AccountDataActivity, ModifyDataActivity::class.java)
            }

        })
        //修改绑定电话
        findViewById<LinearLayout>(R.id.account_phone_number).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                runActivity(this@AccountDataActivity, ResetPhoneNumberActivity::class.java)
            }

        })
        //修改密码
        findViewById<LinearLayout>(R.id.account_pwd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                runActivity(this@AccountDataActivity, ResetPassWordActivity::class.java)
            }

        })

        //注销账号
        findViewById<LinearLayout>(R.id.account_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                runActivity(this@AccountDataActivity, AccountCancelActivity::class.java)
            }

        })
    }
}
