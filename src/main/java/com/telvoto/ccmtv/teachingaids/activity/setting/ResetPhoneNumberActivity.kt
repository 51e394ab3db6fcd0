/*
 * Lets the user change their bound phone number in two round trips through Application.sendMsg:
 * first a request for a verification code, then a check that submits the new number together with
 * that code. Replies come back as broadcasts to receiver, which is registered in initWidget and
 * unregistered in onDestroy, and each reply is routed by its "act" field. When a code request
 * succeeds, the request button is disabled and a 60-second countdown starts that re-enables it.
 * When a check succeeds, the trimmed number is saved and the screen closes.
 */
package com.telvoto.ccmtv.teachingaids.activity.setting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil

import org.json.JSONObject

class ResetPhoneNumberActivity : BaseActivity() {
    override fun initWidget() {
        super.initWidget()

        StatusBarUtil.setDarkMode(this)
        titleBar.setTitle("修改手机号码")

        //显示原手机号码
        findViewById<AppCompatEditText>(R.id.tv_show_renzheng).setText(Utils.getPhone())

        //绑定广播
        ServiceUtil.doRegisterReceiver(this, receiver)

        //检测验证码是否填充完毕，未填充完毕灰色
        findViewById<AppCompatEditText>(R.id.edit_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


                // The confirm button is enabled only while the code has exactly four characters.
                // Any other length, such as 0, 3 or 5, greys it out and disables it again.
                if (s.length == 4) {
                    findViewById<TextView>(R.id.btn_recharge).setBackgroundResource(R.drawable.button_bg1)
                    findViewById<TextView>(R.id.btn_recharge).isEnabled = true
                } else {
                    findViewById<TextView>(R.id.btn_recharge).setBackgroundResource(R.drawable.button_bg3)
                    findViewById<TextView>(R.id.btn_recharge).isEnabled = false
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })

        //点击获取验证码
        findViewById<AppCompatTextView>(R.id.btn_number_code).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                //若手机号码为空或不完整
                if (findViewById<AppCompatEditText>(R.id.edit_newphone).text == null ||
                    findViewById<AppCompatEditText>(R.id.edit_newphone).text!!.length != 11) {
                    UIToast.showMessage(R.string.label_login_5)
                    return
                }

                //发送验证码
                val json = JSONObject()
                json.put("act", "Mnjj_updateTel")
                json.put("uid", Utils.getUid())
                json.put("ccmtv_uid", Utils.getCcmtv_uid())
                json.put("phone", findViewById<AppCompatEditText>(R.id.edit_newphone).text.toString())
                // Nothing changes locally on click. The button is disabled and the timer started
                // only when the server replies with the same act and a status of "1".
                Application.sendMsg(json.toString())
            }
        })

        //确认修改
        findViewById<TextView>(R.id.btn_recharge).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                update_phone()
            }

        })



    }

    /**
     * Receives every reply broadcast while the screen is alive. It parses the "message" extra as
     * JSON and ignores any object that has no "act".
     */
    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val message = JSONObject(intent?.getStringExtra("message"))
            if (!message.has("act")) {
                return
            }

            //获取验证码
            if (message.getString("act") == "Mnjj_updateTel") {
                // Only a status of "1" means the code went out; otherwise the server's message is
                // shown and the button stays enabled.
                val data = message.optJSONObject("data")?.optJSONObject("data")
                // The status sits two levels deep, under data.data. If either level is missing,
                // data is null, the check fails, and the toast falls back to the top-level "msg".
                if (data?.optString("status") != "1") {
                    UIToast.showMessage(data?.optString("errorMessage") ?: message.optString("msg"))
                    return
                }
                UIToast.showMessage("发送成功")
                //按钮变灰
                findViewById<AppCompatTextView>(R.id.btn_number_code).isEnabled = false

                //倒计时
                timeout.start();

            } else if (message.getString("act") == "Mnjj_telCheck") {
                //修改结果
                try {
                    // getJSONObject and getString throw when a level or key is missing. That
                    // exception is caught below and only printed.
                    val data=message.getJSONObject("data").getJSONObject("data")
                    // finish() does not return from this method, so the errorMessage toast below
                    // runs on success as well as on failure.
                    if (data.getString("status")=="1"){
                        val number=findViewById<AppCompatEditText>(R.id.edit_newphone).text.toString()
                        Utils.savePhone(number.trim())
                        finish()
                    }

                    UIToast.showMessage(data.getString("errorMessage"))



                }catch (e:Exception){
                    e.printStackTrace()
                }


            }
        }

    }

    /**
     * Counts down 60 seconds in 1-second ticks. The label shows whole seconds left by integer
     * division, so 42700 ms shows 42.
     */
    private var timeout = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<AppCompatTextView>(R.id.btn_number_code).text = String.format("倒计时%s", millisUntilFinished / 1000)
        }

        override fun onFinish() {
            findViewById<AppCompatTextView>(R.id.btn_number_code).text = "重新获取"
            findViewById<AppCompatTextView>(R.id.btn_number_code).isEnabled = true

        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_reset_phone_number

    }

    /**
     * Sends the check with the trimmed new number and the code as typed. The outcome arrives in
     * receiver as a "Mnjj_telCheck" reply.
     */
    fun update_phone() {
        val json = JSONObject()
        json.put("act", "Mnjj_telCheck")
        json.put("uid", Utils.getUid())
        json.put("ccmtv_uid", Utils.getCcmtv_uid())
        json.put("phone", findViewById<AppCompatEditText>(R.id.edit_newphone).text.toString().trim())
        json.put("verificationCode", findViewById<AppCompatEditText>(R.id.edit_code).text.toString())
        Application.sendMsg(json.toString())
    }

    /**
     * Unregistering stops replies from reaching this screen after it is destroyed. Cancelling the
     * timer keeps onTick and onFinish from touching its views.
     */
    override fun onDestroy() {
        super.onDestroy()
        ServiceUtil.doUnRegisterReceiver(this, receiver)
        timeout.cancel()
    }
}
