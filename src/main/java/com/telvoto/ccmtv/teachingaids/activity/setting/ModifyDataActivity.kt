/*
 * Loads the signed-in user's profile record over the app's message channel, fills the name and
 * gender fields from the reply, and sends an edit request on save. The receiver is registered in
 * initWidget before the load request goes out and unregistered in onDestroy. Both the load reply
 * and the save reply come back through that one receiver and are told apart by their act field.
 * Saving needs the consent checkbox first, then passes the name and gender checks in Add_author.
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
import com.telvoto.ccmtv.teachingaids.activity.web.ActivityWebActivity
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil

import kotlinx.android.synthetic.main.activity_modify_data.*

import org.json.JSONObject

class ModifyDataActivity : BaseActivity() {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_modify_data
    }

    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setDarkMode(this)
        titleBar.setTitle("修改资料")
        // Registered before the request below is sent, so the receiver is already listening when
        // the reply is broadcast.
        ServiceUtil.doRegisterReceiver(this, receiver)
        var jsonObject = JSONObject()
        jsonObject.put("act", "Mnjj_getusercreatorexpert")
        jsonObject.put("uid", Utils.getUid())
        jsonObject.put("ccmtv_uid", Utils.getCcmtv_uid())
        jsonObject.put("type", "0")
        Application.sendMsg(jsonObject.toString())

        // This displayed username is what Add_author later sends back unchanged as username; it is
        // not taken from the server reply.
        tv_username.text = Utils.getUserName()
        //保存
        tv_all_save.setOnClickListener {
            if (tv_check.isChecked) {
                Add_author()
            } else {
                UIToast.showMessage("请确认同意隐私政策")
            }
        }
        //隐私政策
        tv_privacy_protocol.setOnClickListener {
            runActivity(
                mContext, ActivityWebActivity::class.java,
                Bundle().apply {
                    putString("url", "https://www.app.example/do/alonepage.php?id=101")
                })
        }
    }

    /**
     * Stops at the first failing check, so an empty name is reported even when no gender is
     * chosen. A name made only of spaces is not empty and passes.
     */
    private fun Add_author() {
        if (modify_name.text.toString().isEmpty()) {
            UIToast.showMessage("请输入姓名")
            return
        }
        if (!rb_man_author.isChecked && !rb_women_author.isChecked) {
            UIToast.showMessage("请选择性别")
            return
        }
        val jsonObject = JSONObject()
        jsonObject.put("act", "Mnjj_editorialusercreatorexpert")
        jsonObject.put("uid", Utils.getUid())
        jsonObject.put("ccmtv_uid", Utils.getCcmtv_uid())
        // The radio buttons map to fixed codes: man gives 1, otherwise 2. The check above
        // guarantees that one of them is set.
        jsonObject.put("sex", if (rb_man_author.isChecked) "1" else "2")
        jsonObject.put("username", tv_username.text.toString())
        jsonObject.put("truename", modify_name.text.toString())
        // The phone number is read from local storage, which MySettingActivity fills from the same
        // profile query.
        jsonObject.put("mobphone", Utils.getPhone())
        Application.sendMsg(jsonObject.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceUtil.doUnRegisterReceiver(this, receiver)
    }

    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val receiverJson = JSONObject(intent?.getStringExtra("message"))
            if (!receiverJson.has("act")) return
            // A save reply shows the success toast whatever its payload holds.
            if (receiverJson.getString("act") == "Mnjj_editorialusercreatorexpert") {
                UIToast.showMessage("保存成功")
            } else if (receiverJson.getString("act") == "Mnjj_getusercreatorexpert") {
                // The user record sits three levels down, at data.data.data; a reply without it (an
                // error, or no record) leaves the form as it is.
                val data =
                    receiverJson.optJSONObject("data")?.optJSONObject("data")?.optJSONObject("data") ?: return
                // getString throws if the record lacks truename or sex, which can leave the form
                // partly filled.
                modify_name.setText(data.getString("truename"))
                val sex = data.getString("sex")
                // Code 0 clears both buttons. Any code other than 0, 1 or 2 leaves them as they
                // were.
                when (sex) {
                    "0" -> {
                        rb_man_author.isChecked = false
                        rb_women_author.isChecked = false
                    }
                    "1" -> {
                        rb_man_author.isChecked = true
                        rb_women_author.isChecked = false
                    }
                    "2" -> {
                        rb_man_author.isChecked = false
                        rb_women_author.isChecked = true
                    }
                }
            }
        }
    }
}
