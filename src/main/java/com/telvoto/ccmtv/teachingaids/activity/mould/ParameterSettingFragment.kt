/*
 * Edits and saves a set of numeric training or assessment parameters and five on/off scoring flags
 * for one mode, chosen by the "type" argument. When the screen opens, the values come either from
 * local storage, when Utils.getBluetooth() is true, or from a CPR_getParamSetData request sent
 * through Application.sendMsg. The reply to that request arrives through chatMessageReceiver.
 * setUIData and saveDefaultData move values between a PracticeSettingModel and the same set of
 * view ids. Saving always writes the mode's local store first and may then send
 * CPR_setParamSetData, whose reply also comes back through the receiver.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.telvoto.baselibrary.base.BaseFragment
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.LogUtil
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeSettingModel
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import org.json.JSONObject

class ParameterSettingFragment : BaseFragment() {

    //类型  1：练习模式  2：模拟考试  3：实战考核
    private var practiceSettingModel: PracticeSettingModel? = null
    /**
     * Read from the fragment arguments and defaults to empty when missing. An empty or unknown
     * type matches no branch in dataRollBack, initData or saveDefaultData, so nothing is loaded or
     * stored locally for it. The network messages, however, still carry it as-is.
     */
    private var type: String = ""

    private val gson = Gson()

    /**
     * Only sets type when a bundle is present; a null bundle keeps the empty default.
     */
    override fun initArgs(bundle: Bundle?) {
        bundle?.let {
            type = it.getString("type", "")
        }
        super.initArgs(bundle)
    }

    /**
     * The receiver is registered here and unregistered in onDestroy. It has to be live before a
     * CPR_getParamSetData reply arrives, or setUIData never runs for that reply.
     */
    override fun initWidget(root: View) {
        super.initWidget(root)
        ServiceUtil.doRegisterReceiver(mContext, chatMessageReceiver)
        initClick()
        initPlusDecreaseBtn()
    }

    private fun initClick() {
        // Roll back only refills the fields with preset values; nothing is persisted until the
        // save button is pressed.
        requireView().findViewById<AppCompatTextView>(R.id.btn_roll_back).setOnClickListener { dataRollBack() }
        requireView().findViewById<AppCompatTextView>(R.id.btn_save).setOnClickListener { saveDefaultData() }
    }

    /**
     * 减号  加号 点击事件
     */
    private fun initPlusDecreaseBtn() {

        // Each block below pairs a minus view, a plus view and one numeric field. saveDefaultData
        // reads these same field ids and setUIData writes them. Adding or renaming a field
        // therefore means changing all three methods.
        val physician_discrimination_decrease = requireView().findViewById<AppCompatTextView>(R.id.physician_discrimination_decrease)
        val physician_discrimination_add = requireView().findViewById<AppCompatTextView>(R.id.physician_discrimination_add)
        val physician_discrimination_ed = requireView().findViewById<AppCompatEditText>(R.id.physician_discrimination_ed)  //医生辨别
        setBtn(physician_discrimination_decrease, physician_discrimination_add, physician_discrimination_ed)

        val btn_interval_decrease = requireView().findViewById<AppCompatTextView>(R.id.btn_interval_decrease)
        val btn_interval_plus = requireView().findViewById<AppCompatTextView>(R.id.btn_interval_plus)
        val tv_interval = requireView().findViewById<AppCompatEditText>(R.id.tv_interval)  //按压间隔
        setBtn(btn_interval_decrease, btn_interval_plus, tv_interval)

        val btn_cycles_decrease = requireView().findViewById<AppCompatTextView>(R.id.btn_cycles_decrease)
        val btn_cycles_plus = requireView().findViewById<AppCompatTextView>(R.id.btn_cycles_plus)
        val tv_cycles = requireView().findViewById<AppCompatEditText>(R.id.tv_cycles)  // 每练习（考核）圈数为
        setBtn(btn_cycles_decrease, btn_cycles_plus, tv_cycles)

        val btn_press_times_decrease = requireView().findViewById<AppCompatTextView>(R.id.btn_press_times_decrease)
        val btn_press_times_plus = requireView().findViewById<AppCompatTextView>(R.id.btn_press_times_plus)
        val tv_press_times = requireView().findViewById<AppCompatEditText>(R.id.tv_press_times)  //每圈按压次数
        setBtn(btn_press_times_decrease, btn_press_times_plus, tv_press_times)

        val btn_press_frequency_from_decrease = requireView().findViewById<AppCompatTextView>(R.id.btn_press_frequency_from_decrease)
        val btn_press_frequency_from_plus = requireView().findViewById<AppCompatTextView>(R.id.btn_press_frequency_from_plus)
        val tv_press_frequency_from = requireView().findViewById<AppCompatEditText>(R.id.tv_press_frequency_from)  //按压频率从
        setBtn(btn_press_frequency_from_decrease, btn_press_frequency_from_plus, tv_press_frequency_from)

        val btn_press_frequency_to_decrease = requireView().findViewById<AppCompatTextView>(R.id.btn_press_frequency_to_decrease)
        val btn_press_frequency_to_plus = requireView().findViewById<AppCompatTextView>(R.id.btn_press_frequency_to_plus)
        val tv_press_frequency_to = requireView().findViewById<AppCompatEditText>(R.id.tv_press_frequency_to)  //按压频率到
        setBtn(btn_press_frequency_to_decrease, btn_press_frequency_to_plus, tv_press_frequency_to)

        val btn_press_depth_from_decrease = requireView().findViewById<AppCompatTextView>(R.id.btn_press_depth_from_decrease)
        val btn_press_depth_from_plus = requireView().findViewById<AppCompatTextView>(R.id.btn_press_depth_from_plus)
        val tv_press_depth_from = requireView().findViewById<AppCompatEditText>(R.id.tv_press_depth_from)    //  按压深度从
        setBtn(btn_press_depth_from_decrease, btn_press_depth_from_plus, tv_press_depth_from)

        val btn_press_depth_to_decrease = requireView().findViewById<AppCompatTextView>(R.id.btn_press_depth_to_decrease)
        val btn_press_depth_to_plus = requireView().findViewById<AppCompatTextView>(R.id.btn_press_depth_to_plus)
        val tv_press_depth_to = requireView().findViewById<AppCompatEditText>(R.id.tv_press_depth_to)     //按压深度到
        setBtn(btn_press_depth_to_decrease, btn_press_depth_to_plus, tv_press_depth_to)

        val btn_press_pass_num_decrease = requireView().findViewById<AppCompatTextView>(R.id.btn_press_pass_num_decrease)
        val btn_press_pass_num_plus = requireView().findViewById<AppCompatTextView>(R.id.btn_press_pass_num_plus)
        val tv_press_pass_num = requireView().findViewById<AppCompatEditText>(R.id.tv_press_pass_num)      // 按压合格率
        setBtn(btn_press_pass_num_decrease, btn_press_pass_num_plus, tv_press_pass_num)

        val btn_breath_times_decrease = requireView().findViewById<AppCompatTextView>(R.id.btn_breath_times_decrease)
        val btn_breath_times_plus = requireView().findViewById<AppCompatTextView>(R.id.btn_breath_times_plus)
        val tv_breath_times = requireView().findViewById<AppCompatEditText>(R.id.tv_breath_times)       // 人工呼吸（次）
        setBtn(btn_breath_times_decrease, btn_breath_times_plus, tv_breath_times)

        val btn_breath_length_from_decrease = requireView().findViewById<AppCompatTextView>(R.id.btn_breath_length_from_decrease)
        val btn_breath_length_from_plus = requireView().findViewById<AppCompatTextView>(R.id.btn_breath_length_from_plus)
        val tv_breath_length_from = requireView().findViewById<AppCompatEditText>(R.id.tv_breath_length_from)    //吹气合格范围（ml）从
        setBtn(btn_breath_length_from_decrease, btn_breath_length_from_plus, tv_breath_length_from)

        val btn_breath_length_to_decrease = requireView().findViewById<AppCompatTextView>(R.id.btn_breath_length_to_decrease)
        val btn_breath_length_to_plus = requireView().findViewById<AppCompatTextView>(R.id.btn_breath_length_to_plus)
        val tv_breath_length_to = requireView().findViewById<AppCompatEditText>(R.id.tv_breath_length_to)     //吹气合格范围（ml）到
        setBtn(btn_breath_length_to_decrease, btn_breath_length_to_plus, tv_breath_length_to)

        val btn_breath_pass_num_decrease = requireView().findViewById<AppCompatTextView>(R.id.btn_breath_pass_num_decrease)
        val btn_breath_pass_num_plus = requireView().findViewById<AppCompatTextView>(R.id.btn_breath_pass_num_plus)
        val tv_breath_pass_num = requireView().findViewById<AppCompatEditText>(R.id.tv_breath_pass_num)      //吹气合格率（%）
        setBtn(btn_breath_pass_num_decrease, btn_breath_pass_num_plus, tv_breath_pass_num)
    }

    /**
     * Wires one stepper. Minus lowers the value only while it is above 1, so "2" becomes "1" and
     * "1" stays "1". Plus has no upper bound, so "150" becomes "151". The text watcher refills an
     * emptied field with "0". From "0", minus does nothing and plus gives "1".
     */
    private fun setBtn(btnDecrease: View, btnPlus: View, numTv: EditText) {
        // Each tap parses the field's current text again instead of keeping a counter. Typed edits
        // and values set by setUIData are therefore picked up by the next tap.
        btnDecrease.setOnClickListener {
            //如果当前输入框的值大于1 就执行减少
            if (Integer.parseInt(numTv.text.toString()) > 1) {
                numTv.setText((Integer.parseInt(numTv.text.toString()) - 1).toString())
            }
        }
        btnPlus.setOnClickListener {
            numTv.setText((Integer.parseInt(numTv.text.toString()) + 1).toString())
        }

        // Only afterTextChanged acts. Its setText call fires the watcher once more, and the loop
        // stops because the text is then "0", which is not empty.
        numTv.addTextChangedListener(object : TextWatcher {

            var befor = 0
            var isEdit = false
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                befor = s?.length ?: 0
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Also covers setUIData passing a null model value: setText(null) leaves the field
                // empty, so the watcher shows "0".
                if (s == null || s.isEmpty()) {
                    numTv.setText("0")
                }
            }
        })


        // Tapping the close view finishes the host activity without saving.
        requireView().findViewById<AppCompatTextView>(R.id.iv_close).setOnClickListener {
            activity?.finish()
        }
    }

    // 恢复默认数据
    private fun dataRollBack() {

        // The three presets share the same 18 positional strings except for a few. Type 1 differs
        // from type 3 in the 2nd and 3rd ("15","0" against "8","1"). Type 2 differs from type 3 in
        // the 8th, 11th and 16th ("1" against "0"). For any other type, practiceSettingModel keeps
        // whatever it held before.
        when (type) {
            "1" -> {
//                 练习模式
//                 interval_time_score_flg 					按压间隔评分开关 0：关闭 1：开启
//                 press_frequency_score_flg 				按压频率评分开关 0：关闭 1：开启
//                 press_depth_score_flg 					按压深度评分开关 0：关闭 1：开启
//                 blow_size_score_flg 						吹气合格率评分开关  0：关闭 1：开启
//                 voice_remind_flg 							语音提示开关 0：关闭 1：开启
                practiceSettingModel = PracticeSettingModel(
                        Utils.getUid(),
                        Utils.getHosid(),
                        type,
                        "150", "15", "0", "5", "30", "100", "120", "0", "50", "60",
                        "0", "80", "2", "500", "1000", "0", "80", "1"
                )
            }
            "2" -> {
                //模拟考试
                //interval_time_score_flg 					按压间隔评分开关 0：关闭 1：开启
                //press_frequency_score_flg 				按压频率评分开关 0：关闭 1：开启
                //press_depth_score_flg 					按压深度评分开关 0：关闭 1：开启
                //blow_size_score_flg 						吹气合格率评分开关  0：关闭 1：开启
                //voice_remind_flg 							语音提示开关 0：关闭 1：开启

                practiceSettingModel = PracticeSettingModel(
                        Utils.getUid(),
                        Utils.getHosid(),
                        type,
                        "150", "8", "1", "5", "30", "100", "120", "1", "50", "60",
                        "1", "80", "2", "500", "1000", "1", "80", "1"
                )
            }
            "3" -> {
                //实战考核
//                interval_time_score_flg 					按压间隔评分开关 0：关闭 1：开启
//                press_frequency_score_flg 				按压频率评分开关 0：关闭 1：开启
//                press_depth_score_flg 					按压深度评分开关 0：关闭 1：开启
//                blow_size_score_flg 						吹气合格率评分开关  0：关闭 1：开启
//                voice_remind_flg 							语音提示开关 0：关闭 1：开启

                practiceSettingModel = PracticeSettingModel(
                        Utils.getUid(),
                        Utils.getHosid(),
                        type,
                        "150", "8", "1", "5", "30", "100", "120", "0", "50", "60",
                        "0", "80", "2", "500", "1000", "0", "80", "1"
                )
            }

        }
        // Reapplies the chosen preset. With an unknown type it reapplies the previously loaded
        // model, or nothing if none was loaded. The success toast is shown in every case.
        practiceSettingModel?.let { setUIData(it) }
        UIToast.showMessage("恢复成功")
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen triggers Application's service check
        // again.
        Application.getInstance().checkService()
    }

    //保存默认数据
    private fun saveDefaultData() {

        // A fresh model is filled from the views rather than reusing the field, so an edit counts
        // only if it is visible on screen. Besides type, only the fields set below are filled. uid
        // and hosid are added to the network message separately.
        val practiceSettingModel = PracticeSettingModel()
        practiceSettingModel.type = type

        val physician_discrimination_ed = requireView().findViewById<AppCompatEditText>(R.id.physician_discrimination_ed)  //医生辨别
        practiceSettingModel.op_time = physician_discrimination_ed.text.toString()

        val tv_interval = requireView().findViewById<AppCompatEditText>(R.id.tv_interval)  //按压间隔
        practiceSettingModel.interval_time = tv_interval.text.toString()

        val tv_cycles = requireView().findViewById<AppCompatEditText>(R.id.tv_cycles)  // 每练习（考核）圈数为
        practiceSettingModel.circle_times = tv_cycles.text.toString()


        val tv_press_times = requireView().findViewById<AppCompatEditText>(R.id.tv_press_times)  //每圈按压次数
        practiceSettingModel.press_times = tv_press_times.text.toString()

        val tv_press_frequency_from = requireView().findViewById<AppCompatEditText>(R.id.tv_press_frequency_from)  //按压频率从
        practiceSettingModel.press_frequency_min = tv_press_frequency_from.text.toString()

        val tv_press_frequency_to = requireView().findViewById<AppCompatEditText>(R.id.tv_press_frequency_to)  //按压频率到
        practiceSettingModel.press_frequency_max = tv_press_frequency_to.text.toString()

        val tv_press_depth_from = requireView().findViewById<AppCompatEditText>(R.id.tv_press_depth_from)    //  按压深度从
        practiceSettingModel.press_depth_min = tv_press_depth_from.text.toString()

        val tv_press_depth_to = requireView().findViewById<AppCompatEditText>(R.id.tv_press_depth_to)     //按压深度到
        practiceSettingModel.press_depth_max = tv_press_depth_to.text.toString()

        val tv_press_pass_num = requireView().findViewById<AppCompatEditText>(R.id.tv_press_pass_num)     // 按压合格率
        practiceSettingModel.press_qualified_rate = tv_press_pass_num.text.toString()

        val tv_breath_times = requireView().findViewById<AppCompatEditText>(R.id.tv_breath_times)       // 人工呼吸（次）
        practiceSettingModel.blow_times = tv_breath_times.text.toString()

        val tv_breath_length_from = requireView().findViewById<AppCompatEditText>(R.id.tv_breath_length_from)    //吹气合格范围（ml）从
        practiceSettingModel.blow_size_min = tv_breath_length_from.text.toString()

        val tv_breath_length_to = requireView().findViewById<AppCompatEditText>(R.id.tv_breath_length_to)     //吹气合格范围（ml）到
        practiceSettingModel.blow_size_max = tv_breath_length_to.text.toString()

        val tv_breath_pass_num = requireView().findViewById<AppCompatEditText>(R.id.tv_breath_pass_num)      //吹气合格率（%）
        practiceSettingModel.blow_qualified_rate = tv_breath_pass_num.text.toString()

        // 页面 SwitchCompat 开关保存为 "1" / "0"

        val lswitch_interval_time = requireView().findViewById<SwitchCompat>(R.id.lswitch_interval_time)
        // Switch state is stored as the strings "1" or "0". setUIData maps them back by checking
        // for exactly "1".
        practiceSettingModel.interval_time_score_flg = if (lswitch_interval_time.isChecked) "1" else "0"

        val lswitch_press_frequency = requireView().findViewById<SwitchCompat>(R.id.lswitch_press_frequency)
        practiceSettingModel.press_frequency_score_flg = if (lswitch_press_frequency.isChecked) "1" else "0"

        val lswitch_press_depth = requireView().findViewById<SwitchCompat>(R.id.lswitch_press_depth)
        practiceSettingModel.press_depth_score_flg = if (lswitch_press_depth.isChecked) "1" else "0"

        val lswitch_blow_size = requireView().findViewById<SwitchCompat>(R.id.lswitch_blow_size)
        practiceSettingModel.blow_size_score_flg = if (lswitch_blow_size.isChecked) "1" else "0"

        val lswitch_voice_reminder = requireView().findViewById<SwitchCompat>(R.id.lswitch_voice_reminder)
        practiceSettingModel.voice_remind_flg = if (lswitch_voice_reminder.isChecked) "1" else "0"


        // Stored with fastjson but read back in initData with Gson. Both libraries must agree on
        // the model's field names for a saved setting to load again.
        val str = JSON.toJSONString(practiceSettingModel)
        // Each type has its own local store, matching the getter initData uses for that type.
        when (type) {
            "1" -> {
                Utils.savePracticemodeSetting(str)
            }
            "2" -> {
                Utils.saveSimulationmodeSetting(str)
            }
            "3" -> {
                Utils.saveActualcombatmodeSetting(str)
            }
        }



        // The result code is set before the network step, so it is in place even when the host
        // stops there. The receiver sets it again when the server confirms.
        activity?.setResult(1002)
        UIToast.showMessage("保存成功")

        // Stops after the local save only when the host is MouldSettingActivity and its
        // netWorkType is false. Any other host goes on to send the message.
        if (mContext is MouldSettingActivity) {
            if (!(mContext as MouldSettingActivity).netWorkType) {
                return
            }
        }

        // The message mirrors the model field by field, under the same key names the fields use.
        val json = JSONObject()
        json.put("act", "CPR_setParamSetData")
        json.put("uid", Utils.getUid())
        json.put("hosid", Utils.getHosid())
        json.put("type", type)

        json.put("op_time", practiceSettingModel.op_time)
        json.put("interval_time", practiceSettingModel.interval_time)
        json.put("press_times", practiceSettingModel.press_times)
        json.put("blow_times", practiceSettingModel.blow_times)
        json.put("circle_times", practiceSettingModel.circle_times)
        json.put("blow_size_min", practiceSettingModel.blow_size_min)
        json.put("blow_size_max", practiceSettingModel.blow_size_max)
        json.put("press_frequency_min", practiceSettingModel.press_frequency_min)
        json.put("press_frequency_max", practiceSettingModel.press_frequency_max)
        json.put("press_depth_min", practiceSettingModel.press_depth_min)
        json.put("press_depth_max", practiceSettingModel.press_depth_max)
        json.put("press_qualified_rate", practiceSettingModel.press_qualified_rate)
        json.put("blow_qualified_rate", practiceSettingModel.blow_qualified_rate)

        json.put("interval_time_score_flg", practiceSettingModel.interval_time_score_flg)
        json.put("press_frequency_score_flg", practiceSettingModel.press_frequency_score_flg)
        json.put("press_depth_score_flg", practiceSettingModel.press_depth_score_flg)
        json.put("blow_size_score_flg", practiceSettingModel.blow_size_score_flg)
        json.put("voice_remind_flg", practiceSettingModel.voice_remind_flg)
        // is_student is 1 only when the user type is "3", otherwise 0. initData sends the same
        // flag.
        json.put("is_student", if (Utils.getUserType() == "3") 1 else 0)

        // Fire-and-forget from here; the server's answer is handled in chatMessageReceiver under
        // the same act name.
        Application.sendMsg(json.toString())

    }

    /**
     * Chooses the data source by Utils.getBluetooth(). True loads the locally saved JSON for this
     * type. False asks the server, and the answer is shown later by chatMessageReceiver.
     */
    override fun initData() {
        if (Utils.getBluetooth()) {

            when (type) {
                "1" -> {
                    // Gson yields null when nothing has been saved yet (null or empty text). The
                    // let below then skips setUIData, and the layout's own values stay in place.
                    practiceSettingModel = gson.fromJson(Utils.getPracticemodeSetting(), PracticeSettingModel::class.java)
                }
                "2" -> {
                    practiceSettingModel = gson.fromJson(Utils.getSimulationmodeSetting(), PracticeSettingModel::class.java)
                }
                "3" -> {
                    practiceSettingModel = gson.fromJson(Utils.getActualcombatmodeSetting(), PracticeSettingModel::class.java)
                }
            }

            practiceSettingModel?.let { setUIData(it) }
        } else {
            // 获取参数设置
            val json = JSONObject()
            // The reply to this act is parsed with Moshi in chatMessageReceiver and passed to
            // setUIData.
            json.put("act", "CPR_getParamSetData")
            json.put("uid", Utils.getUid())
            json.put("hosid", Utils.getHosid())
            json.put("isResetData", "0")
            json.put("is_student", if (Utils.getUserType() == "3") 1 else 0)
            json.put("type", type)
            Application.sendMsg(json.toString())
        }
    }


    /**
     * The inverse of saveDefaultData: copies each model value into its field and each flag into
     * its switch. A switch is checked only when its flag equals "1". A "0", null or any other
     * value leaves it unchecked.
     */
    private fun setUIData(practiceSettingModel: PracticeSettingModel) {
        val physician_discrimination_ed = requireView().findViewById<AppCompatEditText>(R.id.physician_discrimination_ed)  //医生辨别
        // Every setText here also runs the field's text watcher from setBtn, so a null model value
        // ends up shown as "0".
        physician_discrimination_ed.setText(practiceSettingModel.op_time)

        val tv_interval = requireView().findViewById<AppCompatEditText>(R.id.tv_interval)  //按压间隔
        tv_interval.setText(practiceSettingModel.interval_time)

        val tv_cycles = requireView().findViewById<AppCompatEditText>(R.id.tv_cycles)  // 每练习（考核）圈数为
        tv_cycles.setText(practiceSettingModel.circle_times)

        val tv_press_times = requireView().findViewById<AppCompatEditText>(R.id.tv_press_times)  //每圈按压次数
        tv_press_times.setText(practiceSettingModel.press_times)

        val tv_press_frequency_from = requireView().findViewById<AppCompatEditText>(R.id.tv_press_frequency_from)  //按压频率从
        tv_press_frequency_from.setText(practiceSettingModel.press_frequency_min)

        val tv_press_frequency_to = requireView().findViewById<AppCompatEditText>(R.id.tv_press_frequency_to)  //按压频率到
        tv_press_frequency_to.setText(practiceSettingModel.press_frequency_max)

        val tv_press_depth_from = requireView().findViewById<AppCompatEditText>(R.id.tv_press_depth_from)    //  按压深度从
        tv_press_depth_from.setText(practiceSettingModel.press_depth_min)

        val tv_press_depth_to = requireView().findViewById<AppCompatEditText>(R.id.tv_press_depth_to)     //按压深度到
        tv_press_depth_to.setText(practiceSettingModel.press_depth_max)

        val tv_press_pass_num = requireView().findViewById<AppCompatEditText>(R.id.tv_press_pass_num)     // 按压合格率
        tv_press_pass_num.setText(practiceSettingModel.press_qualified_rate)

        val tv_breath_times = requireView().findViewById<AppCompatEditText>(R.id.tv_breath_times)       // 人工呼吸（次）
        tv_breath_times.setText(practiceSettingModel.blow_times)

        val tv_breath_length_from = requireView().findViewById<AppCompatEditText>(R.id.tv_breath_length_from)    //吹气合格范围（ml）从
        tv_breath_length_from.setText(practiceSettingModel.blow_size_min)

        val tv_breath_length_to = requireView().findViewById<AppCompatEditText>(R.id.tv_breath_length_to)     //吹气合格范围（ml）到
        tv_breath_length_to.setText(practiceSettingModel.blow_size_max)

        val tv_breath_pass_num = requireView().findViewById<AppCompatEditText>(R.id.tv_breath_pass_num)      //吹气合格率（%）
        tv_breath_pass_num.setText(practiceSettingModel.blow_qualified_rate)

        // 页面 SwitchCompat 开关

        val lswitch_interval_time = requireView().findViewById<SwitchCompat>(R.id.lswitch_interval_time)
        lswitch_interval_time.setChecked(practiceSettingModel.interval_time_score_flg == "1")

        val lswitch_press_frequency = requireView().findViewById<SwitchCompat>(R.id.lswitch_press_frequency)
        lswitch_press_frequency.setChecked(practiceSettingModel.press_frequency_score_flg == "1")

        val lswitch_press_depth = requireView().findViewById<SwitchCompat>(R.id.lswitch_press_depth)
        lswitch_press_depth.setChecked(practiceSettingModel.press_depth_score_flg == "1")

        val lswitch_blow_size = requireView().findViewById<SwitchCompat>(R.id.lswitch_blow_size)
        lswitch_blow_size.setChecked(practiceSettingModel.blow_size_score_flg == "1")

        val lswitch_voice_reminder = requireView().findViewById<SwitchCompat>(R.id.lswitch_voice_reminder)
        lswitch_voice_reminder.setChecked(practiceSettingModel.voice_remind_flg == "1")
    }


    /**
     * Pairs with the registration in initWidget. After this, replies to requests still in flight
     * are no longer handled.
     */
    override fun onDestroy() {
        super.onDestroy()
        ServiceUtil.doUnRegisterReceiver(mContext, chatMessageReceiver)
    }

    /**
     * Handles every broadcast delivered through ServiceUtil's registration. Only two act values
     * are acted on: the server's parameter data and its confirmation of a save.
     */
    var chatMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // The sender is expected to always supply the "message" extra. The non-null assertion
            // throws if it is absent.
            val message = intent.getStringExtra("message")!!

            //String to UTF-8 or GBK String
            val str = String(message.toByteArray(charset("GBK")), Charsets.UTF_8)
            // str is the message encoded as GBK bytes and decoded again as UTF-8. All parsing
            // below uses str rather than the original message.
            LogUtil.e("ParameterSettingFragment收到了消息", str)
            val json = JSONObject(str)
            // Messages without an act, or with any other act, are ignored. Broadcasts meant for
            // other screens therefore pass through untouched.
            if (json.has("act")) {
                when (json.getString("act")) {
                    "CPR_getParamSetData" -> {
                        // The "data" object is handed whole to Moshi, so its keys must match
                        // PracticeSettingModel's property names for values to land in the fields.
                        json.getJSONObject("data").let {

                            // A new Moshi instance and adapter are built for each message. A null
                            // result from the adapter skips setUIData and leaves the fields as
                            // they were.
                            val moshi: Moshi = Moshi.Builder().build()
                            val jsonAdapter: JsonAdapter<PracticeSettingModel> = moshi.adapter(PracticeSettingModel::class.java)
                            val model = jsonAdapter.fromJson(it.toString())
                            model?.let { setUIData(it) }
                        }
                    }
                    "CPR_setParamSetData" -> {
                        // Same result code saveDefaultData sets before sending. The toast shows
                        // the server's own "msg" text.
                        activity?.setResult(1002)
                        UIToast.showMessage(json.getString("msg"))
                    }
                }
            }
        }
    }

    /**
     * Supplies the layout that BaseFragment inflates. Every view id looked up in this class must
     * exist in it.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.fragment_parameter_setting
    }

}
