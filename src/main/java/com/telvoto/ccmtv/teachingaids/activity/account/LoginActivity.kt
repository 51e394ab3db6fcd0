/*
 * Logs a user in either online or offline and then opens MainActivity. When a network is
 * available, the submit button sends a checkUserPass JSON request through Application.sendMsg, and
 * chatMessageReceiver handles the broadcast reply. On success, the receiver stores the user's
 * fields through Utils and caches a UserEntity with a hashed password in Room. Without a network,
 * the submit button observes the cached UserEntity for the typed username, and onChanged checks
 * the password against that stored hash. The receiver is registered in initWidget and unregistered
 * in onDestroy, so replies are only handled while the screen exists.
 */
package com.telvoto.ccmtv.teachingaids.activity.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.dialog.PermissionDialog
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.web.ActivityWebActivity
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.room.DbManger
import com.telvoto.ccmtv.teachingaids.room.entity.UserEntity
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil

import java.nio.charset.Charset

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

class LoginActivity : BaseActivity(), Observer<UserEntity> {
    override fun getContentLayoutId(): Int {
        return R.layout.activity_login
    }


    /**
     * Builds the agreement links, registers the reply receiver and shows the foreground-service
     * dialog each time the screen is set up.
     */
    override fun initWidget() {
        super.initWidget()
        hideTitleBar()
        Utils.cleanUp()
        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Both fields must be non-empty and the privacy checkbox ticked before any login
                // attempt is made; otherwise a toast explains which condition failed.
                if (!username.text.isNullOrEmpty() && !password.text.isNullOrEmpty()) {
                    if (iv_privacy_check.isChecked) {
                        // isConnected decides between the server round trip and the local Room
                        // lookup, so offline login only succeeds for a user who logged in online
                        // before on this device.
                        if (isConnected(this@LoginActivity)) {
                            val jsondata = JSONObject()
                            jsondata.put("act", "checkUserPass")
                            jsondata.put("username", username.text.toString())
                            jsondata.put("password", password.text.toString())
                            // No result comes back from this call; the outcome arrives later as a
                            // broadcast to chatMessageReceiver.
                            Application.sendMsg(jsondata.toString())
                        } else {
                            // The username is trimmed for the lookup, but onChanged compares the
                            // untrimmed password text.
                            DbManger.dbManger.userDao
                                .user(username.text.toString().trim())
                                .observe(this@LoginActivity, this@LoginActivity)
                        }
                    } else {
                        UIToast.showMessage(R.string.label_mouldsetting_79)
                    }

                } else {
                    // This branch is reached only when at least one field is empty; an empty
                    // username is reported first, even if the password is empty too.
                    if (username.text.isNullOrEmpty()) {
                        UIToast.showMessage(R.string.label_mouldsetting_57)
                    } else if (password.text.isNullOrEmpty()) {
                        UIToast.showMessage(R.string.label_mouldsetting_58)
                    }
                }
            }


        })
        ServiceUtil.doRegisterReceiver(mContext, chatMessageReceiver)
        btn_register.setOnClickListener {
            runActivity(this@LoginActivity, RegisterActivity::class.java)
        }
        checkPrivate()
        Utils.cleanUp()
        permissionDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initWidget, so no reply is delivered to a destroyed
        // activity.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(chatMessageReceiver)
    }

    /**
     * 判断网络
     */
    private fun isConnected(context: Context): Boolean {
        var connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var networkInfo = connectivityManager.activeNetworkInfo;
        // activeNetworkInfo is null when there is no default network, which counts as
        // disconnected.
        if (networkInfo != null) {
            return networkInfo.isAvailable
        }
        return false
    }

    /**
     * Expects a "message" string extra holding JSON; a missing extra throws at the !! below.
     */
    private val chatMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("message")
            // Re-encodes the text as GBK bytes and then decodes those bytes as UTF-8 before
            // parsing.
            val withCharset =
                String(message!!.toByteArray(Charset.forName("GBK")), Charsets.UTF_8)
            val result = JSONObject(withCharset)
            // Replies without "act", or with any act other than checkUserPass, are ignored.
            if (result.has("act")) {
                when (result.getString("act")) {
                    "checkUserPass" -> {
                        // A code of 1 means success, and "data" must then contain every field read
                        // below, or JSONObject throws.
                        if (result.getInt("code") == 1) {

                            //登录成功
                            val json = result.getJSONObject("data")
                            Utils.saveUid(json.getString("yun_uid"))
                            Utils.saveHosid(json.getString("hosid"))
                            Utils.saveUserName(json.getString("username"))
                            Utils.saveRealName(json.getString("realname"))
                            Utils.saveUserType(json.getInt("mnjj_usertype").toString())
                            Utils.saveCcmtv_uid(json.getString("ccmtv_uid"))
                            // The password is read from the field when the reply arrives, not when
                            // the request was sent.
                            Utils.savePassword(password.text.toString().trim())
                            //创建数据库存储
                            val userEntity = UserEntity()
                            userEntity.uid = json.getString("yun_uid")
                            userEntity.hosid = json.getString("hosid")
                            userEntity.username = json.getString("username")
                            userEntity.realname = json.getString("realname")
                            userEntity.ccmtv_uid = json.getString("ccmtv_uid")
                            // Only the hash is cached; onChanged later verifies offline logins
                            // against it with Utils.checkPassword.
                            userEntity.pwd = Utils.hashPassword(password.text.toString().trim())
                            userEntity.mnjj_usertype = json.getInt("mnjj_usertype")
                            // Saves the user for later offline logins.
                            DbManger.dbManger.userDao.insert(userEntity)
                            runActivity(mContext, MainActivity::class.java)
                            finish()

                        } else {
                            // Any other code shows the server's "msg" text and leaves the user on
                            // this screen.
                            UIToast.showMessage(result.getString("msg"))
                            return
                        }


                    }
                }
            }

        }
    }

    /*
      返回
      断网登录，结果
    */
    override fun onChanged(t: UserEntity?) {
        // A null value means no cached user with that username, which gets the same error as a
        // wrong password.
        if (t != null) {
            //密码验证通过 直接登录
            if (Utils.checkPassword(password.text.toString(), t.pwd)) {
                Utils.saveUid(t.uid)
                Utils.saveHosid(t.hosid)
                Utils.saveUserName(t.username)
                Utils.saveRealName(t.realname)
                Utils.saveUserType(t.mnjj_usertype.toString())
                Utils.saveCcmtv_uid(t.ccmtv_uid)
                Utils.savePassword(password.text.toString())
                runActivity(mContext, MainActivity::class.java)
                finish()
            } else {
                UIToast.showMessage("账号密码错误")
            }
        } else {
            UIToast.showMessage("账号密码错误")

        }

    }

    /**
     * 权限提示框
     */
    private fun permissionDialog() {
        // Both buttons set the foreground-service flag to true and dismiss the dialog; only the
        // confirm button also calls checkService.
        object : PermissionDialog(this, "前台服务", "用户登录") {
            override fun onViewClick() {
                Application.getInstance().checkService()
                Utils.saveForegroundService(true)
                dismiss();
            }

            override fun onCancelClick() {
                Utils.saveForegroundService(true)
                dismiss()
            }
        }.show();
    }

    /*
    用户协议与隐私政策链接
     */
    private fun checkPrivate() {
        // Turns label_login_51 into two tappable links and colours the range they cover blue.
        val spannableStringBuilder = SpannableStringBuilder()
        val foregroundColorSpan =
            ForegroundColorSpan(resources.getColor(R.color.app_colorMainBlue))
        spannableStringBuilder.append(getResources().getString(R.string.label_login_51))
        // These offsets require the string to have at least 18 characters, or setSpan throws
        // IndexOutOfBoundsException.
        spannableStringBuilder.setSpan(foregroundColorSpan,
            6,
            18,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        // Opens the user agreement page in ActivityWebActivity, passing a title and URL in the
        // Bundle.
        val clickText: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                view?.apply {
                    runActivity(mContext, ActivityWebActivity::class.java, Bundle().apply {
                        putString("title", "用户协议")
                        putString("url",
                            "https://yun.teaching.example/admin.php/mnjj/AppAgreement/userAreement")
                    })
                }
            }

            // Keeps the link blue and removes the default underline; the privacy link below does
            // the same.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.app_colorMainBlue)
                ds.isUnderlineText = false
            }
        }
        val clickText_privavte_policy: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                view?.apply {
                    runActivity(mContext, ActivityWebActivity::class.java, Bundle().apply {
                        putString("title", "隐私政策")
                        putString("url", "https://www.teaching.example/do/alonepage.php?id=101")
                    })
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.app_colorMainBlue)
                ds.isUnderlineText = false
            }
        }
        // Characters 6 to 12 open the user agreement and characters 12 to 18 open the privacy
        // policy, splitting the coloured range 6 to 18 evenly.
        spannableStringBuilder.setSpan(clickText, 6, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spannableStringBuilder.setSpan(clickText_privavte_policy,
            12,
            18,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        val txt_make_change_content: TextView = findViewById<TextView>(R.id.tv_privacy_content)
        txt_make_change_content.text = spannableStringBuilder
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpans.
        txt_make_change_content.movementMethod = LinkMovementMethod.getInstance()
    }

}
