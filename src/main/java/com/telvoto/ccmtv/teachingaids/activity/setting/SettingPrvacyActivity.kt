/*
 * A privacy settings screen. Two rows hand off to the system permission settings through
 * JumpPermissionManagement. Two text links open ActivityWebActivity with a policy page address
 * under "url" and a title under "title".
 */
package com.telvoto.ccmtv.teachingaids.activity.setting

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.web.ActivityWebActivity
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil

class SettingPrvacyActivity : BaseActivity() {
    override fun initWidget() {
        super.initWidget()

        StatusBarUtil.setDarkMode(this)
        titleBar.setTitle(R.string.label_prvacy_1)

        //跳转系统权限设置
        findViewById<LinearLayout>(R.id.rl_carmer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                JumpPermissionManagement.GoToSetting(this@SettingPrvacyActivity)
            }
        })
        findViewById<LinearLayout>(R.id.rl_file).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                JumpPermissionManagement.GoToSetting(this@SettingPrvacyActivity)
            }
        })


        //跳转指定的页面
        findViewById<TextView>(R.id.tv_guize3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                runActivity(mContext,
                    ActivityWebActivity::class.java, Bundle().apply {
                        putString("url", "https://portal.example/admin.php/mnjj/AppAgreement/privacyPolicy?type=6")
                        putString("title", getString(R.string.label_prvacy_2))
                    })
            }
        })

        findViewById<TextView>(R.id.tv_guize4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                runActivity(mContext,
                    ActivityWebActivity::class.java, Bundle().apply {
                        putString("url", "https://portal.example/admin.php/mnjj/AppAgreement/privacyPolicy?type=4")
                        putString("title", getString(R.string.label_prvacy_2))
                    })
            }
        })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_setting_prvacy
    }
}
