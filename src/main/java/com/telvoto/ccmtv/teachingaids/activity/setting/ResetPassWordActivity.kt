/*
 * Provides a password change form: the confirm button validates the three fields and sends a
 * Mnjj_modifyPasswordApp request. The receiver handles the reply; it is registered in initWidget
 * and unregistered in onDestroy. A reply whose data.data.status is 1 closes the screen, and the
 * server's errorMessage is shown in either case.
 */
package com.telvoto.ccmtv.teachingaids.activity.setting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil

import kotlinx.android.synthetic.main.activity_reset_password.*

import org.json.JSONObject

class ResetPassWordActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_reset_password
    }

    override fun initWidget() {
        super.initWidget()

        StatusBarUtil.setDarkMode(this)
        titleBar.setTitle("修改密码")
        //接收推送消息
        ServiceUtil.doRegisterReceiver(this, receiver)
        // The checks run in order and stop at the first failure. An empty old password is reported
        // even when the new passwords also mismatch.
        password_confirm.setOnClickListener {
            val oldpass = edit_oldpass.text.toString()
            if (TextUtils.isEmpty(oldpass)) {
                UIToast.showMessage(R.string.label_change_pass_7)
                return@setOnClickListener
            }
            val newpass = edit_newpass.text.toString()
            if (TextUtils.isEmpty(newpass)) {
                UIToast.showMessage(R.string.label_change_pass_8)
                return@setOnClickListener
            }
            val confirmpass = edit_confirmpass.text.toString()
            if (TextUtils.isEmpty(confirmpass)) {
                UIToast.showMessage(R.string.label_change_pass_9)
                return@setOnClickListener
            }
            // Compared only after both are known to be non-empty. For example, new abc and confirm
            // abd stops here with the mismatch message and sends nothing.
            if (newpass != confirmpass) {
                UIToast.showMessage(R.string.label_change_pass_10)
                return@setOnClickListener
            }

            val jsonObject = JSONObject()
            jsonObject.put("act", "Mnjj_modifyPasswordApp")
            jsonObject.put("uid", Utils.getUid())
            jsonObject.put("ccmtv_uid", Utils.getCcmtv_uid())
            jsonObject.put("username", Utils.getUserName())
            jsonObject.put("password", oldpass)
            jsonObject.put("newpassword", newpass)
            // cnewpassword carries newpass, which equals confirmpass once the check above has
            // passed.
            jsonObject.put("cnewpassword", newpass)
            Application.sendMsg(jsonObject.toString())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceUtil.doUnRegisterReceiver(this, receiver)
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val receiverJson = JSONObject(intent?.getStringExtra("message"))
            if (!receiverJson.has("act")) return
            if (receiverJson.getString("act") == "Mnjj_modifyPasswordApp") {
                // A reply missing data.data or status is caught and logged, with no toast and no
                // finish. If only errorMessage is missing, a status of 1 still closes the screen
                // before the throw.
                try {
                    val json = receiverJson.getJSONObject("data").getJSONObject("data")
                    if (json.getString("status") == "1") {
                        finish()
                    }
                    // Also shown on success, because finish does not stop this method from
                    // continuing.
                    UIToast.showMessage(json.getString("errorMessage"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }
}
