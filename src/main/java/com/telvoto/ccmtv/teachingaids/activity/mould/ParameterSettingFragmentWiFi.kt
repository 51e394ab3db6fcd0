/*
 * Loads the practice parameter settings over the app's message channel and fills the form with the
 * reply. initData sends a "CPR_getParamSetData" request through Application.sendMsg. The reply
 * comes back as a broadcast to chatMessageReceiver, which parses the JSON and branches on its
 * "act" field. A settings reply is turned into a PracticeSettingModel with Moshi and then written
 * into the views by setUIData. A "checkUserPass" reply saves the user's id, username and type and
 * then opens MainActivity2.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import com.squareup.moshi.Moshi
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.base.BaseFragment
import com.telvoto.baselibrary.utils.LogUtil
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.main.MainActivity2
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeSettingModel
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil
import org.json.JSONObject
import java.nio.charset.Charset

class ParameterSettingFragmentWiFi : BaseFragment() {

    override fun initWidget(root: View) {
        super.initWidget(root)
        // Registered at widget setup so that replies to the request sent in initData can reach
        // this receiver, and unregistered with the view in onDestroyView.
        ServiceUtil.doRegisterReceiver(mContext, chatMessageReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ServiceUtil.doUnRegisterReceiver(mContext, chatMessageReceiver)
    }

    override fun onResume() {
        super.onResume()
        Application.getInstance().checkService()
    }

    override fun initData() {
        super.initData()
        // Every request field is a string, and the reply is not returned here; it arrives later at
        // chatMessageReceiver under the same act name.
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

    /**
     * Shows the settings in the page's fields and switches, as ParameterSettingFragment does; a
     * switch is on only for "1".
     */
    private fun setUIData(model: PracticeSettingModel) {
        // Each pair maps a field id to a model value, and every lookup goes through requireView(),
        // which throws if this runs when the fragment has no view.
        mapOf(R.id.physician_discrimination_ed to model.op_time, R.id.tv_interval to model.interval_time,
            R.id.tv_cycles to model.circle_times, R.id.tv_press_times to model.press_times,
            R.id.tv_press_frequency_from to model.press_frequency_min, R.id.tv_press_frequency_to to model.press_frequency_max,
            R.id.tv_press_depth_from to model.press_depth_min, R.id.tv_press_depth_to to model.press_depth_max,
            R.id.tv_press_pass_num to model.press_qualified_rate, R.id.tv_breath_times to model.blow_times,
            R.id.tv_breath_length_from to model.blow_size_min, R.id.tv_breath_length_to to model.blow_size_max,
            R.id.tv_breath_pass_num to model.blow_qualified_rate
        ).forEach { (id, value) -> requireView().findViewById<AppCompatEditText>(id).setText(value) }
        // isChecked is set in both directions, so a switch that is on is turned off again by a
        // later reply whose flag is not "1".
        mapOf(R.id.lswitch_interval_time to model.interval_time_score_flg, R.id.lswitch_press_frequency to model.press_frequency_score_flg,
            R.id.lswitch_press_depth to model.press_depth_score_flg, R.id.lswitch_blow_size to model.blow_size_score_flg,
            R.id.lswitch_voice_reminder to model.voice_remind_flg
        ).forEach { (id, flg) -> requireView().findViewById<SwitchCompat>(id).isChecked = flg == "1" }
    }

    var chatMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The message is encoded as GBK and the bytes are read back as UTF-8
            val message = intent.getStringExtra("message")!!.toByteArray(Charset.forName("GBK")).toString(Charsets.UTF_8)
            LogUtil.e("ParameterSettingFragment收到了消息", message)
            // Text that is not valid JSON throws a JSONException here, and a reply with no "data"
            // object throws one in either branch below.
            val jsonObject = JSONObject(message)
            if (!jsonObject.has("act")) return
            // Only the settings reply and "checkUserPass" are handled, and any other act is dropped.
            when (jsonObject.getString("act")) {
                "CPR_getParamSetData" -> {
                    // The reply to initData's request fills the page.
                    val model = Moshi.Builder().build().adapter(PracticeSettingModel::class.java)
                        .fromJson(jsonObject.getJSONObject("data").toString())
                    // A null model leaves the fields as they were.
                    model?.let { setUIData(it) }
                }
                "checkUserPass" -> {
                    val data = jsonObject.getJSONObject("data")
                    // getString throws if "id", "username" or "type" is missing, so the saves that
                    // follow do not run and no activity opens, but any value already saved is
                    // kept.
                    Utils.saveUid(data.getString("id"))
                    Utils.saveAccount(data.getString("username"))
                    Utils.saveType(data.getString("type"))
                    BaseActivity.runActivity(context, MainActivity2::class.java)
                }
            }
        }
    }
}
