/*
 * Acts as the settings hub: each row opens another screen, the log-out row calls Utils.cleanUp and
 * returns to login, and the check-update row defers to SplashActivity.checkUpdate. On start it
 * also requests the user's profile record. Its receiver stores the phone number from the reply,
 * which ModifyDataActivity later reads back through Utils.getPhone. The receiver is registered in
 * initWidget before that request is sent and unregistered in onDestroy, so replies are only
 * handled while this screen exists.
 */
package com.telvoto.ccmtv.teachingaids.activity.setting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.account.LoginActivity
import com.telvoto.ccmtv.teachingaids.activity.account.MyContact_us
import com.telvoto.ccmtv.teachingaids.activity.account.SplashActivity
import com.telvoto.ccmtv.teachingaids.activity.web.ActivityWebActivity
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil

import kotlinx.android.synthetic.main.activity_setting.*

import org.json.JSONObject

class MySettingActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setDarkMode(this)
        titleBar.setTitle(R.string.label_setting_1)
        //个人资料设置
        layout_account_data.setOnClickListener {
            runActivity(this, AccountDataActivity::class.java)
        }
        //联系我们
        layout_contact_us.setOnClickListener {
            runActivity(mContext, SettingActivityHelpFeedback::class.java)
        }
        //呼叫客服
        layout_callkefu.setOnClickListener {
            runActivity(mContext, MyContact_us::class.java)
        }
        //用户协议
        layout_user_privacy.setOnClickListener {
            runActivity(
                mContext,
                ActivityWebActivity::class.java,
                Bundle().apply {
                    putString("url", "https://yun.app.example/admin.php/mnjj/AppAgreement/userAreement")
                })
        }
        //隐私指引
        layout_privacy_guide.setOnClickListener {
            runActivity(
                mContext, ActivityWebActivity::class.java,
                Bundle().apply {
                    putString("url", "https://www.app.example/do/alonepage.php?id=101")
                })
        }

        //应用权限设置
        layout_privacy_setting.setOnClickListener {
            runActivity(mContext, SettingPrvacyActivity::class.java)
        }

        //关于本公司
        layout_aboutown.setOnClickListener {
            runActivity(this, AboutOwnActivity::class.java)
        }
        //检查更新
        layout_checknew.setOnClickListener {
            updateDownApp()
        }
        //退出
        is_show_login.setOnClickListener {
            // Utils.cleanUp runs before anything else. finish only schedules the end of this
            // screen, so the runActivity call after it still launches the login screen, and
            // pressing back from login does not return here.
            Utils.cleanUp()
            finish()
            runActivity(mContext, LoginActivity::class.java)
        }
        // Registering before the request is sent means the reply cannot arrive while nothing is
        // listening.
        ServiceUtil.doRegisterReceiver(this, receiver)
        val jsonObject = JSONObject()
        jsonObject.put("act", "Mnjj_getusercreatorexpert")
        jsonObject.put("uid", Utils.getUid())
        jsonObject.put("ccmtv_uid", Utils.getCcmtv_uid())
        // This is the same query that ModifyDataActivity sends, but here only the phone number
        // from the reply is used.
        jsonObject.put("type", "0")
        Application.sendMsg(jsonObject.toString())
    }

    override fun onResume() {
        super.onResume()
        // Set in onResume rather than initWidget, so the version text is rebuilt every time the
        // screen comes back to the front.
        tv_showversion.text = getString(R.string.label_setting_13) + Utils.getversionName()
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceUtil.doUnRegisterReceiver(this, receiver)
    }

    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val receiverJson = JSONObject(intent?.getStringExtra("message"))
            if (!receiverJson.has("act")) return
            // Replies for any other act are ignored.
            when (receiverJson.getString("act")) {
                "Mnjj_getusercreatorexpert" -> if (receiverJson.has("data")) {
                    val data = receiverJson.getJSONObject("data")
                    if (data.has("data")) {
                        val data1 = data.getJSONObject("data")
                        if (data1.has("data")) {
                            val userJson = data1.getJSONObject("data")
                            Utils.savePhone(userJson.getString("mobphone"))
                        }
                    }
                }

            }
        }

    }

    fun updateDownApp() {
        // The first callback shows the already-latest toast. The second is empty, so that outcome
        // shows nothing on this screen.
        SplashActivity.checkUpdate(this, { UIToast.showMessage("已是最新版本") }, {})
    }
}
