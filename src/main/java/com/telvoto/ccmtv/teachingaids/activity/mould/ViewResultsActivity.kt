/*
 * Shows one CPR training result and lets the user mark five manual assessment items. It works in
 * one of two modes, chosen by Utils.getBluetooth() and Utils.getNetConnect(). With Bluetooth and
 * no network, the result comes from the TrainRecord in the bundle and saves go to the local Room
 * database. Otherwise the result is requested and saved through JSON messages sent by the
 * application's web client, and the replies arrive in ViewResultsBroadcastReceiver. The shared
 * request object gets its ids in studentData and its five item flags on each save, and setCprScore
 * then writes item scores back into data and resyncs the checkboxes.
 */
package com.telvoto.ccmtv.teachingaids.activity.mould

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import com.google.gson.Gson
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.BitmapUtil
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.data.request.CPRSetStudentAchievementRequest
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.room.DbManger
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecordSetData
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil
import com.telvoto.ccmtv.teachingaids.utils.TimeFormater
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil

import kotlinx.android.synthetic.main.activity_view_results.*

import org.json.JSONObject

class ViewResultsActivity : BaseActivity() {
    /**
     * uid, type and achievement_id come from the launching bundle and are forwarded in requests
     * and to the report and playback screens; missing keys leave "" or 0.
     */
    private var  uid: String = ""
    private var  type: String = ""
    private var achievement_id: Int = 0
    private val viewResultsBroadcastReceiver = ViewResultsBroadcastReceiver()
    /**
     * The record on screen: parsed from the bundle's "TrainRecord" JSON, replaced by the server's
     * record in online mode, and changed in place by setCprScore.
     */
    private var data: TrainRecord? = null
    private var  gson = Gson()
    /**
     * One request object is reused for every save; its act, uid, achievement_id, hosid and type
     * are set only in studentData, while the five item flags are rewritten on each save click.
     */
    private val cprSetStudentAchievementRequest = CPRSetStudentAchievementRequest()
    /**
     * Running total of the weights of ticked items, reset to 0 at the start of each setCprScore
     * pass over a non-null record.
     */
    private var ble_cprSocre: Int = 0
    /**
     * Per-record item weights read from Room in offline mode; it stays null until initData loads
     * it, and while it is null every ticked item counts as 0.
     */
    private var trainRecordSetData: TrainRecordSetData? = null
    /**
     * A null bundle leaves every field at its default but still returns the base class's result.
     */
    override  fun initArgs(bundle: Bundle?): Boolean {
        if (bundle != null) {
            type = bundle.getString("type", "")
            uid = bundle.getString("uid", "")
            achievement_id = bundle.getInt("achievement_id")
            data = gson.fromJson(bundle.getString("TrainRecord"), TrainRecord::class.java)
        }
        return super.initArgs(bundle)
    }

    override fun initWidget() {
        super.initWidget()
        hideTitleBar()
        StatusBarUtil.setColor(this, Color.WHITE)
        StatusBarUtil.setDarkMode(this)
        initClick()
        // User type "3" cannot save, and checkView also disables the checkboxes for that type.
        if(Utils.getUserType() == "3"){
            btn_save.visibility = View.GONE
        }

        // This registration is paired with doUnRegisterReceiver in onDestroy.
        ServiceUtil.doRegisterReceiver(this, viewResultsBroadcastReceiver)
    }

    override fun initData() {
        super.initData()
        //蓝牙连接成功并且无网络
        if(Utils.getBluetooth() && !Utils.getNetConnect()){
            // studentData runs before the weights are loaded, because it only fills views and the
            // request; the weights are first needed when a save is scored.
            studentData()
            // data!! and identifier!! require the bundle to carry a TrainRecord with an identifier
            // in offline mode, or this line throws.
            trainRecordSetData =
                DbManger.dbManger.trainRecordSetDao.getAchievementIdTrainRecordSetData(data!!.identifier!!)
        }else{
            // Online, the views stay unfilled until the receiver gets a CPR_getStudentAchievement
            // reply with code "1" and calls studentData with the server's record.
            Application.getJWebClientService().sendMsg(
                JSONObject().apply {
                    put("act","CPR_getStudentAchievement")
                    put("uid",uid)
                    put("achievement_id",achievement_id.toString())
                }.toString()
            )
        }
    }

    private fun initClick(){
        cprChecked()
        btn_back.setOnClickListener {
            //返回
            finish()
        }

        view_results_chart.setOnClickListener {
            //查看报告
            var intent = Intent(this,ViewReportActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("uid", uid)
            intent.putExtra("TrainRecord", gson.toJson(data))
            startActivityForResult(intent,1001)
        }

        // Playback opens PracticeActivity offline and PracticeActivity2 otherwise, and both get
        // replay = true and the same record JSON.
        view_results_playback.setOnClickListener {
            if (Utils.getBluetooth() && !Utils.getNetConnect()) {
                BaseActivity.runActivity(mContext, PracticeActivity::class.java, Bundle().apply {
                    putString("type", type)
                    putBoolean("replay", true)
                    putString("uid", uid)
                    putString("TrainRecord", gson.toJson(data))
                })
            } else {
                BaseActivity.runActivity(mContext, PracticeActivity2::class.java, Bundle().apply {
                    putString("type", type)
                    putBoolean("replay", true)
                    putString("uid", uid)
                    putString("TrainRecord", gson.toJson(data))
                })
            }


        }

        iv_print.setOnClickListener {
            // Captures this activity's view as a bitmap and passes it to BitmapUtil to be stored
            // as a photo.
            val bitmap = BitmapUtil.viewBitmap(this)
            BitmapUtil.saveBitmapPhoto(mContext, bitmap)
        }

        btn_save.setOnClickListener {
            //保存
            cprSetStudentAchievementRequest.consciousness_discrimination_score = if (check_1.isChecked) "1" else "0"
            cprSetStudentAchievementRequest.breath_detection_score = if (check_2.isChecked) "1" else "0"
            cprSetStudentAchievementRequest.pulse_detection_score = if (check_3.isChecked) "1" else "0"
            cprSetStudentAchievementRequest.emergency_call_score = if (check_4.isChecked) "1" else "0"
            cprSetStudentAchievementRequest.remove_foreign_matters_score = if (check_5.isChecked) "1" else "0"

            // The mode is checked again at click time, so a save follows the connection state at
            // that moment rather than the state when the screen opened.
            if(Utils.getBluetooth() && !Utils.getNetConnect()){
                setCprScore(cprSetStudentAchievementRequest)
                // The record is set to synced = false before the Room update, so the stored copy
                // carries the new item scores together with that flag.
                data!!.synced = false
               DbManger.dbManger.trainRecordDao.update(data!!)
                UIToast.showMessage("保存成功")
            }else{
                // Online, only the JSON request is sent; the record and the shown total change
                // when the CPR_setStudentAchievement reply arrives.
                Application.sendMsg(gson.toJson(cprSetStudentAchievementRequest))
            }
        }
    }



    private fun studentData(){
        if (data != null){
            // A result of 1 is shown as success and 0 or 2 as failure; any other value leaves the
            // status text as it was.
            when(data!!.result){
                1 ->{
                    achievement_tv_status.text = "急救成功"
                }
                0 ,2->{
                    achievement_tv_status.text = "急救失败"
                }
            }
            achievement_tv_score.text = String.format("%s分",data!!.sum_score.toString())
            // total_time is multiplied by 1000 before formatting, so it is treated as seconds (95
            // becomes 95000 ms); a null total_time sets the text to null.
            achievement_tv_time.text = data!!.total_time?.let { TimeFormater.formatHMs(it * 1000L) }
            achievement_tv_name.text = data!!.username
            achievement_tv_date.text = data!!.start_time

            // A null or zero item score leaves the box unchecked, and any positive score, such as
            // a weight of 5, ticks it.
            check_1.isChecked = (data!!.consciousness_discrimination_score ?: 0 )> 0     //意识判别
            check_2.isChecked = (data!!.breath_detection_score ?: 0) > 0    //呼吸判别
            check_3.isChecked = (data!!.pulse_detection_score ?: 0) > 0    //脉搏判别
            check_4.isChecked = (data!!.emergency_call_score ?: 0) > 0    //呼叫救援
            check_5.isChecked = (data!!.remove_foreign_matters_score ?: 0) > 0    //清除异物

            // These explicit calls are needed because the change listeners fire only when
            // isChecked actually changes, so a box that keeps its state would otherwise keep an
            // outdated icon or enabled state.
            checkView(check_1)
            checkView(check_2)
            checkView(check_3)
            checkView(check_4)
            checkView(check_5)


            // Each count is shown with its unit appended, and a null count appears as the text
            // "null".
            achievement_tv_press.text = String.format("${data!!.press_times}%s","次")
            achievement_tv_press_correct.text = String.format("${data!!.press_correct_num}%s","次")
            achievement_tv_press_big.text = String.format("${data!!.press_big_num}%s","次")
            achievement_tv_press_insufficient.text = String.format("${data!!.press_small_num}%s","次")
            achievement_tv_press_springback.text = String.format("${data!!.springback_num}%s","次")
            achievement_tv_blow.text = String.format("${data!!.blow_times}%s","次")
            achievement_tv_blow_correct.text = String.format("${data!!.blow_correct_num}%s","次")
            achievement_tv_blow_big.text = String.format("${data!!.blow_big_num}%s","次")
            achievement_tv_blow_insufficient.text = String.format("${data!!.blow_small_num}%s","次")


            // These fields are set only here, so they always describe the last record passed to
            // studentData.
            cprSetStudentAchievementRequest.act = "CPR_setStudentAchievement"
            cprSetStudentAchievementRequest.uid = uid
            // data is non-null here, so a null achievement_id becomes the string "null".
            cprSetStudentAchievementRequest.achievement_id = data?.achievement_id.toString()
            cprSetStudentAchievementRequest.hosid = Utils.getHosid()
            cprSetStudentAchievementRequest.type = type


        }
    }

    /**
     * A null request skips both scoring branches in setCprScore, so this call only re-derives the
     * five checkboxes from data's stored item scores.
     */
    override fun onStop() {
        super.onStop()
        setCprScore(null)
    }
    /**
     * Every checkbox change refreshes that box's icon through checkView.
     */
    private  fun cprChecked(){
        check_1.setOnCheckedChangeListener { buttonView, isChecked ->
            checkView(check_1)
        }
        check_2.setOnCheckedChangeListener { buttonView, isChecked ->
            checkView(check_2)
        }
        check_3.setOnCheckedChangeListener { buttonView, isChecked ->
            checkView(check_3)
        }
        check_4.setOnCheckedChangeListener { buttonView, isChecked ->
            checkView(check_4)
        }
        check_5.setOnCheckedChangeListener { buttonView, isChecked ->
            checkView(check_5)
        }
    }

    /**
     * For user type "3" the box is read-only and shows icon_mould_18 when checked or result_failed
     * when not; other users keep it editable with icon_mould_18 or icon_mould_17.
     */
    private fun checkView(checkBox: CheckBox){
        if(Utils.getUserType() == "3"){
            checkBox.isEnabled = false
            if(checkBox.isChecked){
                checkBox.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.mipmap.icon_mould_18, 0
                )
            }else{
                checkBox.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.result_failed, 0
                )
            }
        }else{
            if(checkBox.isChecked){
                checkBox.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.mipmap.icon_mould_18, 0
                )
            }else{
                checkBox.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.mipmap.icon_mould_17, 0
                )
            }
        }
    }

    /**
     * Offline, each "1" flag stores that item's weight and each "0" stores 0, then sum_score =
     * cpr_score + the weights; for example, cpr_score 70 with ticked items weighted 5 and 10 gives
     * 85. Online, the flags are stored as 1 or 0 and sum_score is left unchanged. A null request
     * only resyncs the checkboxes.
     */
    private fun setCprScore(cprRequest: CPRSetStudentAchievementRequest?){

        data?.let { check ->
            ble_cprSocre = 0
            //蓝牙连接且无网络时，按本地考核设置计算各项分数和总成绩
            if (Utils.getBluetooth() && !Utils.getNetConnect()) {
                cprRequest?.let {
                    if (cprRequest.consciousness_discrimination_score == "1") {   //意识判别
                        check.consciousness_discrimination_score = trainRecordSetData?.set_consciousness_discrimination_score ?: 0
                        // A ticked item takes its weight from trainRecordSetData; with no settings
                        // record for this record it scores 0.
                        ble_cprSocre += check.consciousness_discrimination_score!!
                    }else{
                        check.consciousness_discrimination_score = 0
                    }
                    if (cprRequest.breath_detection_score == "1") {  //呼吸判别
                        check.breath_detection_score = trainRecordSetData?.set_breath_detection_score ?: 0
                        ble_cprSocre += check.breath_detection_score!!
                    }else{
                        check.breath_detection_score = 0
                    }
                    if (cprRequest.pulse_detection_score == "1") {   //脉搏判别
                        check.pulse_detection_score = trainRecordSetData?.set_pulse_detection_score ?: 0
                        ble_cprSocre += check.pulse_detection_score!!
                    }else{
                        check.pulse_detection_score = 0
                    }
                    if (cprRequest.emergency_call_score == "1") {   //呼叫救援
                        check.emergency_call_score = trainRecordSetData?.set_emergency_call_score ?: 0
                        ble_cprSocre += check.emergency_call_score!!
                    }else{
                        check.emergency_call_score = 0
                    }
                    if (cprRequest.remove_foreign_matters_score == "1") {   //清除异物
                        check.remove_foreign_matters_score = trainRecordSetData?.set_remove_foreign_matters_score ?: 0
                        ble_cprSocre += check.remove_foreign_matters_score!!
                    }else{
                        check.remove_foreign_matters_score = 0
                    }

                    // A null cpr_score makes sum_score null, and the score text then shows "null"
                    // before the unit.
                    check.sum_score = if (check.cpr_score != null) check.cpr_score!! + ble_cprSocre else null
                    achievement_tv_score.text = String.format("%s分",check.sum_score.toString())   //总成绩
                }
            } else {
                //否则直接使用请求中的各项分数
                cprRequest?.let {
                    // toInt throws on a non-numeric string such as an empty one; the receiver
                    // calls this only after checking that the first flag is not empty.
                    check.consciousness_discrimination_score = cprRequest.consciousness_discrimination_score.toInt()   //意识判别
                    check.breath_detection_score = cprRequest.breath_detection_score.toInt()   //呼吸判别
                    check.pulse_detection_score = cprRequest.pulse_detection_score.toInt()   //脉搏判别
                    check.emergency_call_score = cprRequest.emergency_call_score.toInt()   //呼叫救援
                    check.remove_foreign_matters_score = cprRequest.remove_foreign_matters_score.toInt()  //清除异物
                }
            }

            // Re-derives the checkboxes from the stored scores; boxes that change also update
            // their icons through the listeners set in cprChecked.
            check_1.isChecked = (check.consciousness_discrimination_score ?: 0) > 0     //意识判别
            check_2.isChecked = (check.breath_detection_score ?: 0) > 0    //呼吸判别
            check_3.isChecked = (check.pulse_detection_score ?: 0) > 0    //脉搏判别
            check_4.isChecked = (check.emergency_call_score ?: 0) > 0    //呼叫救援
            check_5.isChecked = (check.remove_foreign_matters_score ?: 0) > 0    //清除异物
        }


    }

    /**
     * Here the Intent parameter hides the data field. The report screen's "cprRequest" extra goes
     * to setCprScore, and a missing extra arrives as null, which only resyncs the checkboxes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 1001 && resultCode == 1001){
            data?.let {
                setCprScore(it.getParcelableExtra<CPRSetStudentAchievementRequest>("cprRequest"))
            }

        }
    }

    private fun  cprScore(){
        data?.let {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceUtil.doUnRegisterReceiver(this,viewResultsBroadcastReceiver)
    }

    override fun getContentLayoutId(): Int =
        R.layout.activity_view_results

    /**
     * 动态注册的广播接收者
     */
    private inner class ViewResultsBroadcastReceiver: BroadcastReceiver() {

        /**
         * Each reply comes as a JSON "message" extra; only replies that have "act" and code "1"
         * are handled, and all others are ignored.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            val message = JSONObject(intent?.getStringExtra("message"))
            if (message.has("act") && message.getString("code") == "1") {
                if ("CPR_getStudentAchievement" == message["act"]) {
                    // The server's record replaces data, so later saves, playback and the report
                    // all use it.
                    data = gson.fromJson(message.getJSONObject("data").toString(), TrainRecord::class.java)
                    studentData()
                } else if ("CPR_setStudentAchievement" == message["act"]) {
                    val datas = message.getJSONObject("data")
                    datas.getString("row_count")
                    // The total shown is the server's sum_score, after which the local item flags
                    // and checkboxes follow the request that was sent, when this screen's own save
                    // filled it (the report screen's save replies here too).
                    achievement_tv_score.text = String.format("%s分",datas.getString("sum_score"))
                    if (cprSetStudentAchievementRequest.consciousness_discrimination_score.isNotEmpty()) setCprScore(cprSetStudentAchievementRequest)
                    UIToast.showMessage("保存成功")
                }
            }
        }
    }
}
