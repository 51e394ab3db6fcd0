package com.telvoto.ccmtv.teachingaids.activity.mould

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.base.BaseFragment
import com.telvoto.baselibrary.utils.LogUtil
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.main.MainActivity2
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil
import org.json.JSONObject
import java.nio.charset.Charset

class ParameterSettingFragmentWiFi : BaseFragment() {

    override fun initWidget(root: View) {
        super.initWidget(root)
        // Registered at widget setup so that replies to the request sent in initData can reach
        // this receiver.
        ServiceUtil.doRegisterReceiver(mContext, chatMessageReceiver)
    }

    override fun onResume() {
        super.onResume()
        Application.getInstance().checkService()
    }

    /**
     * Requests parameter-setting data for the saved user and hospital, with isResetData and
     * is_student both sent as "0".
     */
    override fun initData() {
        super.initData()
        val data = JSONObject()
        data.put("act", "CPR_getParamSetData")
        data.put("uid", Utils.getUid())
        data.put("hosid", Utils.getHosid())
        data.put("isResetData", "0")
        data.put("is_student", "0")

        Application.sendMsg(data.toString())
    }

    override fun getContentLayoutId(): Int {

        return R.layout.fragment_parameter_setting
    }

    var chatMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The message is encoded as GBK and the bytes are read back as UTF-8
            val message = intent.getStringExtra("message")!!.toByteArray(Charset.forName("GBK")).toString(Charsets.UTF_8)
            LogUtil.e("ParameterSettingFragment收到了消息", message)
            val jsonObject = JSONObject(message)
            // Messages without an "act" field are ignored.
            if (!jsonObject.has("act")) return
            // Only "checkUserPass" is handled, and any other act is dropped.
            when (jsonObject.getString("act")) {
                "checkUserPass" -> {
                    val data = jsonObject.getJSONObject("data")
                    // The id, username and type are all saved before MainActivity2 is started.
                    Utils.saveUid(data.getString("id"))
                    Utils.saveAccount(data.getString("username"))
                    Utils.saveType(data.getString("type"))
                    BaseActivity.runActivity(context, MainActivity2::class.java)
                }
            }
        }
    }
}
