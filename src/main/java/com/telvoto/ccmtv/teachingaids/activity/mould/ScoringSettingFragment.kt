/*
 * Lets the user edit six CPR step scores for one mode, chosen by the "type" argument, and requires
 * their sum to be 100 before saving. Saved scores go to local storage as Gson JSON and, depending
 * on the host activity, to the server over the socket. initWidget registers the broadcast receiver
 * and wires the buttons and the tvs list that calTotalScore and afterTextChanged read. initData
 * then fills the fields either from local storage or by asking the server, whose reply arrives
 * through chatMessageReceiver and goes through setUIData. The server's acknowledgement of a save
 * comes back through the same receiver, which onDestroy unregisters.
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
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView

import com.google.gson.Gson
import com.telvoto.baselibrary.base.BaseFragment
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.LogUtil
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeScoreMode
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil
import com.squareup.moshi.Moshi

import java.nio.charset.Charset

import org.json.JSONObject

/**
 * Implements TextWatcher itself so one instance listens to all six score fields; the callbacks
 * don't say which field changed, so afterTextChanged scans every field.
 */
class ScoringSettingFragment : BaseFragment(),
    TextWatcher {


    /**
     * Mode key from the arguments: "1", "2" or "3" selects which local setting is read and
     * written, and it is sent as "type" to the server; it stays empty when there is no bundle or
     * key.
     */
    private var type: String = ""
    /**
     * Setting loaded from local storage in initData; it stays null when type matches no branch or
     * nothing could be parsed.
     */
    private var practiceScoreMode: PracticeScoreMode? = null
    /**
     * The six score fields in a fixed order, summed by calTotalScore and checked for emptiness by
     * afterTextChanged.
     */
    private val tvs: MutableList<TextView> = ArrayList()
    private val gson = Gson()

    override fun initArgs(bundle: Bundle?) {
        bundle?.let {
            type = it.getString("type","")
        }
        super.initArgs(bundle)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_scoring_setting
    }

    override fun initWidget(root: View) {
        // Paired with the unregister call in onDestroy; replies to this fragment's socket requests
        // reach it only through chatMessageReceiver.
        super.initWidget(root)
        //注册广播
        ServiceUtil.doRegisterReceiver(
            mContext,
            chatMessageReceiver
        )

        //点击事件初始化
        initClick()

        //加减按钮初始化
        initPlusDecreaseBtn()
    }

    private fun initClick() {
        requireView().findViewById<AppCompatTextView>(R.id.btn_roll_back)
            .setOnClickListener {
                dataRollBack()
            }
        requireView().findViewById<AppCompatTextView>(R.id.btn_save)
            .setOnClickListener {
                // Save goes ahead only when the six fields sum to exactly 100: 2+2+2+2+2+90
                // passes, while raising any one field by 1 gives 101 and shows the toast instead.
                // calTotalScore also refreshes the total label here.
                val calTotalScore = calTotalScore()
                if(calTotalScore!=100) {
                    UIToast.showMessage("总分必须为100分")
                    return@setOnClickListener
                }
                saveDefaultData()
            }
        requireView().findViewById<AppCompatTextView>(R.id.iv_close)
            .setOnClickListener {
                // Closes the whole hosting activity; activity!! assumes the fragment is still
                // attached.
                activity!!.finish()
            }
    }

    /**
     * 加减号
     */
    private fun initPlusDecreaseBtn() {
        // The guard keeps repeated calls from adding the same fields twice, which would
        // double-count them in calTotalScore.
        if (tvs.size==0){
            tvs.add(requireView().findViewById<AppCompatEditText>(R.id.physician_discrimination_ed))
            tvs.add(requireView().findViewById<AppCompatEditText>(R.id.et_pulse))
            tvs.add(requireView().findViewById<AppCompatEditText>(R.id.et_breath))
            tvs.add(requireView().findViewById<AppCompatEditText>(R.id.et_emergency))
            tvs.add(requireView().findViewById<AppCompatEditText>(R.id.et_clear_dirty))
            tvs.add(requireView().findViewById<AppCompatEditText>(R.id.et_cpr))
        }
        requireView().findViewById<AppCompatEditText>(R.id.physician_discrimination_ed)
            .addTextChangedListener(this)//添加监听
        requireView().findViewById<AppCompatEditText>(R.id.et_pulse)
            .addTextChangedListener(this)//添加监听
        requireView().findViewById<AppCompatEditText>(R.id.et_breath)
            .addTextChangedListener(this)//添加监听
        requireView().findViewById<AppCompatEditText>(R.id.et_emergency)
            .addTextChangedListener(this)//添加监听
        requireView().findViewById<AppCompatEditText>(R.id.et_clear_dirty)
            .addTextChangedListener(this)//添加监听
        requireView().findViewById<AppCompatEditText>(R.id.et_cpr)
            .addTextChangedListener(this)//添加监听

        setBtn(
            requireView().findViewById<AppCompatTextView>(R.id.physician_discrimination_),
            requireView().findViewById<AppCompatTextView>(R.id.physician_discrimination_add),
            requireView().findViewById<AppCompatEditText>(R.id.physician_discrimination_ed)
        )


        setBtn(
            requireView().findViewById<AppCompatTextView>(R.id.btn_pulse_decrease),
            requireView().findViewById<AppCompatTextView>(R.id.btn_pulse_plus),
            requireView().findViewById<AppCompatEditText>(R.id.et_pulse)

        )
        setBtn(
            requireView().findViewById<AppCompatTextView>(R.id.btn_breath_decrease),
            requireView().findViewById<AppCompatTextView>(R.id.btn_breath_plus),
            requireView().findViewById<AppCompatEditText>(R.id.et_breath)

        )
        setBtn(
            requireView().findViewById<AppCompatTextView>(R.id.btn_emergency_decrease),
            requireView().findViewById<AppCompatTextView>(R.id.btn_emergency_plus),
            requireView().findViewById<AppCompatEditText>(R.id.et_emergency)
        )
        setBtn(
            requireView().findViewById<AppCompatTextView>(R.id.btn_clear_dirty_decrease),
            requireView().findViewById<AppCompatTextView>(R.id.btn_clear_dirty_plus),
            requireView().findViewById<AppCompatEditText>(R.id.et_clear_dirty)
        )
        setBtn(
            requireView().findViewById<AppCompatTextView>(R.id.btn_cpr_decrease),
            requireView().findViewById<AppCompatTextView>(R.id.btn_cpr_plus),
            requireView().findViewById<AppCompatEditText>(R.id.et_cpr)
        )
    }

    /**
     * Decrease stops at 1: from 2 a press gives 1, and at 1 it does nothing, so the buttons alone
     * never reach 0; plus has no upper bound. Each setText fires afterTextChanged but does not
     * refresh the total label. Both buttons expect the field to hold integer text.
     */
    private fun setBtn(btnDecrease: View, btnPlus: View, numTv: EditText) {
        btnDecrease.setOnClickListener {
            if (numTv.text.toString().toInt() > 1) {
                numTv.setText((numTv.text.toString().toInt() - 1).toString())
            }
        }
        btnPlus.setOnClickListener {
            numTv.setText((numTv.text.toString().toInt() + 1).toString())
        }
    }

    /**
     * 保存数据
     */
    private fun saveDefaultData() {
        // Builds a fresh model from the current field text; the scores are stored and sent as
        // strings, exactly as typed.
        val practiceScoreMode = PracticeScoreMode()
        practiceScoreMode.type = type
        practiceScoreMode.consciousness_discrimination_score =
            requireView().findViewById<AppCompatEditText>(R.id.physician_discrimination_ed).text.toString()
        practiceScoreMode.pulse_detection_score =
            requireView().findViewById<AppCompatEditText>(R.id.et_pulse).text.toString()
        practiceScoreMode.breath_detection_score =
            requireView().findViewById<AppCompatEditText>(R.id.et_breath).text.toString()
        practiceScoreMode.remove_foreign_matters_score =
            requireView().findViewById<AppCompatEditText>(R.id.et_clear_dirty).text.toString()
        practiceScoreMode.emergency_call_score =
            requireView().findViewById<AppCompatEditText>(R.id.et_emergency).text.toString()
        practiceScoreMode.cpr_score =
            requireView().findViewById<AppCompatEditText>(R.id.et_cpr).text.toString()
        // Each type has its own stored setting; for any other type nothing is saved locally, yet
        // the result code, the toast and the server message below still follow.
        when (type) {
            "1" -> { //练习
                Utils.savePracticeScoreSetting(gson.toJson(practiceScoreMode))
            }
            "2" -> { //模拟
                Utils.saveSimulationeScoreSetting(gson.toJson(practiceScoreMode))
            }
            "3" -> { //实战
                Utils.saveActualcombatScoreSetting(gson.toJson(practiceScoreMode))
            }
        }
        // Result code 1002 is set on the local save and set again when the server acknowledges the
        // save.
        activity?.setResult(1002)
        UIToast.showMessage("保存成功")
        // Stops after the local save only when the host is a MouldSettingActivity with netWorkType
        // false; any other host has the server message sent.
        if(mContext is MouldSettingActivity){
            if(!(mContext as MouldSettingActivity).netWorkType){
                return
            }
        }
        val jsonObj = JSONObject()
        jsonObj.put("act", "CPR_setScoreSetData")
        jsonObj.put("uid", Utils.getUid())
        jsonObj.put("hosid", Utils.getHosid())
        jsonObj.put("type", type)
        jsonObj.put("consciousness_discrimination_score",practiceScoreMode.consciousness_discrimination_score)
        jsonObj.put("pulse_detection_score",practiceScoreMode.pulse_detection_score)
        jsonObj.put("breath_detection_score",practiceScoreMode.breath_detection_score)
        jsonObj.put("remove_foreign_matters_score",practiceScoreMode.remove_foreign_matters_score)
        jsonObj.put("emergency_call_score", practiceScoreMode.emergency_call_score)
        jsonObj.put("cpr_score", practiceScoreMode.cpr_score)
        // The flag is 1 only when the stored user type is the string "3".
        jsonObj.put("is_student", if (Utils.getUserType()=="3") 1 else 0)
        Application.sendMsg(jsonObj.toString())
    }

    /**
     * 数据回滚
     */
    private fun dataRollBack() {
        // Restores the defaults without saving: five fields at 2 and CPR at 90, which sum to
        // exactly 100, so a save right after passes. The total label updates only when save is
        // pressed.
        requireView().findViewById<AppCompatEditText>(R.id.physician_discrimination_ed).setText("2")
        requireView().findViewById<AppCompatEditText>(R.id.et_pulse).setText("2")
        requireView().findViewById<AppCompatEditText>(R.id.et_breath).setText("2")
        requireView().findViewById<AppCompatEditText>(R.id.et_emergency).setText("2")
        requireView().findViewById<AppCompatEditText>(R.id.et_clear_dirty).setText("2")
        requireView().findViewById<AppCompatEditText>(R.id.et_cpr).setText("90")

    }

    override fun initData() {
        // When Utils.getBluetooth() is true, the fields come straight from local storage.
        // Otherwise the server is asked, and the fields fill in later when its CPR_getScoreSetData
        // reply reaches chatMessageReceiver.
        if(Utils.getBluetooth()){
            when (type) {
                "1" -> {
                    practiceScoreMode = gson.fromJson(Utils.getPracticeScoreSetting(),PracticeScoreMode::class.java)
                }
                "2" -> {
                    practiceScoreMode = gson.fromJson(Utils.getSimulationScoreSetting(),PracticeScoreMode::class.java)
                }
                "3" -> {
                    practiceScoreMode = gson.fromJson(Utils.getActualcombatScoreSetting(),PracticeScoreMode::class.java)
                }
            }
            // A null model leaves the layout's own values in the fields.
            practiceScoreMode?.let {
                setUIData(it)
            }
        }else {
            val jsonObj = JSONObject()
            jsonObj.put("act", "CPR_getScoreSetData")
            jsonObj.put("uid", Utils.getUid())
            jsonObj.put("hosid", Utils.getHosid())
            jsonObj.put("isResetData", "0")
            jsonObj.put("is_student", if (Utils.getUserType()=="3") 1 else 0)
            jsonObj.put("type", type)
            Application.sendMsg(jsonObj.toString())
        }
    }

    /**
     * 设置ui
     */
    private fun setUIData(practiceScoreMode: PracticeScoreMode) {
        // Each setText also runs afterTextChanged, so a missing or empty score from the model
        // shows as "0".
        requireView().findViewById<AppCompatEditText>(R.id.physician_discrimination_ed).setText(practiceScoreMode.consciousness_discrimination_score)
        requireView().findViewById<AppCompatEditText>(R.id.et_pulse).setText(practiceScoreMode.pulse_detection_score)
        requireView().findViewById<AppCompatEditText>(R.id.et_breath).setText(practiceScoreMode.breath_detection_score)
        requireView().findViewById<AppCompatEditText>(R.id.et_emergency).setText(practiceScoreMode.emergency_call_score)
        requireView().findViewById<AppCompatEditText>(R.id.et_clear_dirty).setText(practiceScoreMode.remove_foreign_matters_score)
        requireView().findViewById<AppCompatEditText>(R.id.et_pulse).setText(practiceScoreMode.pulse_detection_score)
        requireView().findViewById<AppCompatEditText>(R.id.et_cpr).setText(practiceScoreMode.cpr_score)
        // Recomputes the total so the label matches the values just loaded.
        calTotalScore()
    }


    /**
     * Sums the six fields in tvs, writes the sum to tv_total_score and returns it; every field
     * must hold integer text, and afterTextChanged keeps emptied fields at "0".
     */
    private fun calTotalScore(): Int {
        var totalScore = 0
        tvs.forEach {
            totalScore+=it.text.toString().toInt()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tv_total_score).text = totalScore.toString()
        return totalScore
    }

    override fun onDestroy() {
        // Unregisters the receiver that was registered in initWidget.
        super.onDestroy()
        //反注册广播
        ServiceUtil.doUnRegisterReceiver(
            mContext,
            chatMessageReceiver
        )
    }

    override fun beforeTextChanged(
        p0: CharSequence?,
        p1: Int,
        p2: Int,
        p3: Int
    ) {

    }

    override fun onTextChanged(
        p0: CharSequence?,
        p1: Int,
        p2: Int,
        p3: Int
    ) {

    }

    /**
     * Runs for any field's edit and checks all six fields. Writing "0" into a cleared field fires
     * this callback again, which then finds no empty field and stops; for example, deleting the
     * CPR value leaves "0" rather than an empty field.
     */
    override fun afterTextChanged(p0: Editable?) {
        tvs.forEach {
            if(it.text == null || it.text.isNullOrEmpty()){
                it.text = "0"
            }
        }

    }

    //消息监听
    var chatMessageReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent
            ) {
                // The payload is re-encoded as GBK bytes and decoded as UTF-8 before parsing.
                // Messages without an "act" key, or with acts other than the two below, are
                // ignored.
                val str = intent.getStringExtra("message")!!
                val bytes = str.toByteArray(Charset.forName("GBK"))
                val decoded = String(bytes, Charsets.UTF_8)
                LogUtil.e("ParameterSettingFragment收到了消息", decoded)
                val jsonObj = JSONObject(decoded)
                if (jsonObj.has("act")) {
                    when (jsonObj.getString("act")) {
                        "CPR_getScoreSetData" -> {
                            val data = jsonObj.getJSONObject("data")
                            // Server data is parsed with Moshi, while local storage uses Gson;
                            // both map onto PracticeScoreMode, and a null result leaves the fields
                            // unchanged.
                            val practiceScoreMode = Moshi.Builder().build().adapter(PracticeScoreMode::class.java).fromJson(data.toString())
                            practiceScoreMode?.let {
                                setUIData(it)
                            }
                        }
                        "CPR_setScoreSetData" -> {
                            // Server acknowledgement of a save: sets the same 1002 result, shows
                            // the server's "msg" text and refreshes the total label.
                            activity?.setResult(1002)
                            UIToast.showMessage(jsonObj.getString("msg"))
                            calTotalScore()
                        }
                    }
                }
            }
        }

}
