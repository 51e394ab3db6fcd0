/*
 * Builds the about screen. It shows the app version, opens a market listing for rating, and opens
 * the ICP record site in the in-app web activity. It also sends an about-us request through
 * Application.sendMsg. The text area is filled only when a broadcast carrying the matching act
 * reaches the receiver. That receiver is registered in initWidget and removed in onDestroy.
 */
package com.telvoto.ccmtv.teachingaids.activity.setting

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.web.ActivityWebActivity
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil

import org.json.JSONObject

class AboutOwnActivity : BaseActivity() {

    override fun getContentLayoutId(): Int {
        return R.layout.activity_aboutown
    }

    override fun initWidget() {
        super.initWidget()
        StatusBarUtil.setDarkMode(this)
        titleBar.setTitle(R.string.label_aboutown_1)
        // The version label is a fixed prefix joined to whatever Utils.getversionName() returns.
        findViewById<TextView>(R.id.edition).text = "版本号" + Utils.getversionName()

        //跳转给个好评
        findViewById<LinearLayout>(R.id.scoring).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    val uri = Uri.parse("market://details?id=" + getPackageName())
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (e: Exception) {
                    UIToast.showMessage(R.string.label_aboutown_2)
                    e.printStackTrace()
                }
            }

        })

        //跳转icp备案
        findViewById<ConstraintLayout>(R.id.icp_record_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The web activity gets its URL, title and is_title flag as Bundle extras, passed
                // through runActivity.
                val bd = Bundle()
                bd.putString("url", "https://beian.miit.gov.cn")
                bd.putString("title", "ICP备案")
                bd.putBoolean("is_title", true)
                runActivity(mContext, ActivityWebActivity::class.java, bd)
            }
        })
        // Registering here keeps the receiver listening for the whole life of the screen, until
        // onDestroy undoes it.
        ServiceUtil.doRegisterReceiver(this, receiver)
    }

    override fun initData() {
        super.initData()
        ccmtvAbout()
    }

    val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Every broadcast is parsed from its message extra as JSON before any filtering
            // happens.
            val jsonObject1 = JSONObject(intent?.getStringExtra("message"))

            // Messages without an act field are ignored, so getString below cannot fail for a
            // missing act.
            if (!jsonObject1.has("act")) {
                return
            }

            // Only replies whose act equals the one sent by ccmtvAbout change the view, and their
            // data is passed through Utils.getHtml first.
            if (jsonObject1.getString("act") == "Mnjj_ccmtvAboutUs") {
                findViewById<TextView>(R.id.context_view).text = Utils.getHtml(jsonObject1.getString("data"))
            }
        }
    }

    /**
     * The request carries the same act string the receiver filters on, plus the current uid.
     */
    fun ccmtvAbout() {
        val jsonObject = JSONObject()
        jsonObject.put("act", "Mnjj_ccmtvAboutUs")
        jsonObject.put("uid", Utils.getUid())
        Application.sendMsg(jsonObject.toString())
    }

    /**
     * The added 0.5 rounds to the nearest pixel for positive values, for example 10dp at density
     * 2.0 gives 20.5 and becomes 20.
     */
    fun dp2px(context: Context, dpValue: Float): Int {
        val scale: Float = context.getResources().getDisplayMetrics().density
        return (dpValue * scale + 0.5f).toInt()
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceUtil.doUnRegisterReceiver(this, receiver)
    }
}
