/*
 * Runs the splash screen: it shows a launch image, then either asks the user to accept the privacy
 * terms or, once they have been accepted, runs the update check before opening the login screen.
 * Accepting the terms saves a flag and starts the same update check. The check's callbacks and a
 * "close" broadcast from the optional update dialog all lead into Startactivity. checkUpdate lives
 * in the companion so that another screen can run the same logic with its own callbacks.
 */
package com.telvoto.ccmtv.teachingaids.activity.account

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.telvoto.baselibrary.network.OkGoUtils
import com.telvoto.baselibrary.network.callback.CommonStringCallback
import com.telvoto.baselibrary.utils.LogUtil
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.setting.UpdateCustomDialog
import com.telvoto.ccmtv.teachingaids.activity.update.MustUpdateCustomDialog2
import com.telvoto.ccmtv.teachingaids.activity.update.PrivacyAgreement
import com.telvoto.ccmtv.teachingaids.activity.web.ActivityWebActivity
import com.lxj.xpopup.XPopup
import com.lzy.okgo.model.Response
import org.json.JSONObject

class SplashActivity:Activity(){
    private var context: Context? = null
    // Both buttons of the optional update dialog send "close": go on as when no update is needed.
    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = Startactivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context: Context = this
        val linearLayout = LinearLayout(context)
        val imageView = ImageView(context)
        imageView.setImageResource(R.drawable.lunch_ui)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        linearLayout.addView(imageView)
        linearLayout.setBackgroundResource(R.drawable.splash_bg)
        linearLayout.gravity = Gravity.CENTER
        setContentView(linearLayout)
        // From Tiramisu on, the flag overload limits the receiver to the app's own broadcasts;
        // older versions lack that overload. The receiver stays registered until onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(closeReceiver, IntentFilter("close"), RECEIVER_NOT_EXPORTED)
        else registerReceiver(closeReceiver, IntentFilter("close"))
        // The flag is set to "1" only when the user agrees in the privacy popup, so the popup
        // appears on each launch until then.
        if(Utils.getPrivacyFlag()=="1"){
            updateDownApp()
        }else{
            dialog()
        }
    }

    //检查更新
    fun updateDownApp(){
        // When a dialog opens, neither callback runs. Leaving the splash then depends on that
        // dialog, for example the optional dialog's "close" broadcast.
        checkUpdate(this, { Startactivity() }, { Startactivity() })
    }

    companion object {
        /**
         * The update check that MySettingActivity shares: a newer version on the server, marked to be
         * shown, opens the forced or optional dialog over activity; otherwise upToDate runs, and failed
         * when the request fails or its code is not 200.
         */
        fun checkUpdate(activity: Activity, upToDate: () -> Unit, failed: () -> Unit){
            val dataRequest = JSONObject()
            dataRequest.put("act", "updateDownApp")
            OkGoUtils.post("https://xst.example/api/index", dataRequest.toString(), object : CommonStringCallback() {
                override fun onSuccess(response: String) {
                    LogUtil.e("网络数据", response)
                    val jsonObject = JSONObject(response)
                    // The code is compared as a string. Any value other than "200" counts as a failed
                    // check.
                    if (jsonObject.getString("code") == "200") {
                        val data = jsonObject.getJSONObject("data")
                        val data1 = data.getJSONObject("data")
                        val version = data1.getString("version")
                        val force = data1.getString("force")
                        val show = data1.getString("show")
                        val des = data1.getString("des")
                        val appDownloadUrl = data1.getString("app_downloadurl")
                        // parseInt throws NumberFormatException if the server's version is not an
                        // integer string. A server version that is not higher than the installed
                        // one counts as up to date.
                        if (Integer.parseInt(version) > Utils.getVersion(activity)) {
                            if (show == "1") {
                                //如果需要更新
                                if (force == "1"){
                                    //强制更新
                                    var dailog = MustUpdateCustomDialog2(activity,R.style.myupgrade,R.layout.must_upcustomdialog2,des,appDownloadUrl)
                                    // Not cancelable, so back cannot close it and leave the user
                                    // on an outdated build.
                                    dailog.setCancelable(false);
                                    dailog.show();
                                }else{
                                    //非强制更新
                                    if(Integer.parseInt(version) - Integer.parseInt(Utils.getVersionCode(activity))>=2){
                                        //强制更新
                                        var dailog = MustUpdateCustomDialog2(activity,R.style.myupgrade,R.layout.must_upcustomdialog2,des,appDownloadUrl)
                                        dailog.setCancelable(false);
                                        dailog.show();
                                    }else{
                                        //非强制更新
                                        var dailog = UpdateCustomDialog(activity,R.style.myupgrade,R.layout.must_upcustomdialog2,des,appDownloadUrl)
                                        dailog.setCancelable(false);
                                        dailog.show();
                                    }
                                }
                            } else {
                                upToDate()
                            }
                        }else{
                            //不需要更新
                            upToDate()
                        }
                    } else {
                        failed()
                    }
                }

                override fun onError(response: Response<String>) {
                    // A failed update check does not block startup: the splash's failed goes on as if no
                    // update were needed.
                    failed()
                }
            })
        }
    }

    /**
     * Opens LoginActivity and finishes the splash, so back from login does not return here. It is
     * reached from the update callbacks or from the "close" broadcast.
     */
    fun Startactivity() {
        if (Utils.getUid().length <= 0) {
            val intent = Intent(this@SplashActivity, LoginActivity::class.java)
            startActivity(intent)
            finish()
        } else {
            val intent = Intent(this@SplashActivity, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
    }


    /**
     * Builds the privacy popup with linked agreement text. Its cancel button quits the app, and
     * its agree button stores the flag and continues to the update check.
     */
    private fun dialog() {
        val popup = object : PrivacyAgreement(this) {
            override fun initPopupContent() {
                super.initPopupContent()
                val tv_text = findViewById<TextView>(R.id.tv_privacy_content)
                val tv_cancel = findViewById<TextView>(R.id.tv_cancel)
                val tv_agreement = findViewById<TextView>(R.id.tv_agreement)
                val spannableString = SpannableStringBuilder()
                spannableString.append("  欢迎您使用示例模拟教具!示例模拟教具是由示例医疗科技发展股份有限公司(以下简称“我们”)研发和运营的覆盖以患者和医师为中心的全过程数字化管理平台，我们将通过《示例模拟教具用户协议》和《示例模拟教具隐私政策》帮助您了解我们收集、使用、存储和共享个人信息的情况，以及您所享有的相关权利。\n" +
                        "  为了向您提供患者教育、病例征集、收藏评论、互动直播等服务，我们需要收集您的观看历史、设备信息、操作日志等个人信息;\n" +
                        "  您可以在个人中心页面访问、更正、删除您的个人信息并管理您的授权;\n" +
                        "  我们会采用业界领先的安全技术保护好您的个人信息。\n" +
                        "  您可以通过阅读完整版《示例模拟教具用户协议》及《示例模拟教具隐私政策》了解详细信息。\n\n" +
                        " 如您同意，请点击\"同意\"开始接受我们的服务。")
                // Tapping opens ActivityWebActivity, which reads the page title and address from
                // the "title" and "url" extras.
                val agreement = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val intent1 = Intent(this@SplashActivity, ActivityWebActivity::class.java)
                        intent1.putExtra("title", getString(R.string.label_setting_15))
                        intent1.putExtra("url", "https://yun.example/admin.php/mnjj/AppAgreement/userAreement")
                        startActivity(intent1)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // super applies the default link styling first. The color and underline
                        // are then overridden so the link reads as colored text without an
                        // underline.
                        ds.color = resources.getColor(R.color.color3897f9)
                        ds.isUnderlineText = false
                    }
                }
                val privary = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val intent1 = Intent(this@SplashActivity, ActivityWebActivity::class.java)
                        intent1.putExtra("title", "隐私政策")
                        intent1.putExtra("url", "https://www.example/do/alonepage.php?id=101")
                        startActivity(intent1)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(R.color.color3897f9)
                        ds.isUnderlineText = false
                    }
                }
                // The spans use fixed character offsets into the text appended above, so any edit
                // to that text shifts what they cover. EXCLUSIVE_INCLUSIVE lets text inserted at a
                // span's end join it.
                spannableString.setSpan(agreement, 278, 290, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                spannableString.setSpan(privary, 291, 303, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                tv_text.setText(spannableString)
                // Without LinkMovementMethod, taps on the ClickableSpans would not reach their
                // onClick.
                tv_text.setMovementMethod(LinkMovementMethod.getInstance())
                tv_cancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        dismiss()
                        finish()
                        // The flag is never set on this path, so the popup shows again on the next
                        // launch. exit ends the process, not only this activity.
                        System.exit(0)
                    }
                })
                tv_agreement.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        dismiss()
                        // The flag is saved before the update check, so later launches skip the
                        // popup even if this check fails or the app is closed.
                        Utils.setPrivacyFlag("1")
                        updateDownApp()
                    }
                })
            }
        }
        // Back presses and outside taps cannot dismiss the popup, so only its two buttons close
        // it. Keyboard-related moves are turned off because the popup has no input to type into.
        XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false).popupHeight(850).autoFocusEditText(false).moveUpToKeyboard(false).asCustom(popup).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate. Skipping it would leak the receiver past the
        // activity's lifetime.
        unregisterReceiver(closeReceiver)
    }

    private fun getVersion(): Int {
        val pm = packageManager
        try {
            val packageInfo = pm.getPackageInfo(packageName, 0)
            return packageInfo.versionCode
        } catch (ex: PackageManager.NameNotFoundException) {
            ex.printStackTrace()
        }
        return 1
    }
}
