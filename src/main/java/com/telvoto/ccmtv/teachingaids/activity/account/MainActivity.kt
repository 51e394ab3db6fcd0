/*
 * Home screen after login. It wires the menu buttons and sends requests as JSON strings through
 * Application.sendMsg, while chatMessageReceiver handles the replies that arrive as broadcasts
 * carrying a "message" extra. At startup it asks for the stored setting batch and uploads every
 * unsynced training record from the Room database. When an upload reply reports success, the
 * receiver marks the matching record synced. The back key must be pressed twice within two seconds
 * to quit.
 */
package com.telvoto.ccmtv.teachingaids.activity.account

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.KeyEvent

import com.alibaba.fastjson.JSON
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.dialog.TipsDialog
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.main.MainActivity2
import com.telvoto.ccmtv.teachingaids.activity.setting.MySettingActivity
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.model.response.SetDataBatchResponse
import com.telvoto.ccmtv.teachingaids.room.DbManger
import com.telvoto.ccmtv.teachingaids.room.entity.TrainRecord
import com.telvoto.ccmtv.teachingaids.service.tbs.X5CorePreLoadService
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil

import kotlinx.android.synthetic.main.activity_main.*

import org.json.JSONObject

class MainActivity : BaseActivity() {

    @SuppressLint("WrongConstant")
    override fun initWidget() {
        super.initWidget()

        StatusBarUtil.setPaddingTop(this,main_title)
        /** 隐藏title bar */
        hideTitleBar()

        // Registration here is paired with doUnRegisterReceiver in onDestroy, so replies are only
        // handled while this screen exists.
        ServiceUtil.doRegisterReceiver(mContext, chatMessageReceiver)

        /**
         * 预加载X5内核
         */
        startService(Intent(applicationContext, X5CorePreLoadService::class.java))

        //退出登录
        layout_login_out.setOnClickListener{
            Utils.cleanUp()
            runActivity(mContext, LoginActivity::class.java)
            // Finishing removes this screen, so pressing back on the login screen does not return
            // here.
            finish()
        }

        //进入cpr模型页面
        cpr_ccmtv.setOnClickListener {
            runActivity(mContext, MainActivity2::class.java)
        }

        translate_ccmtv.setOnClickListener {
            UIToast.showMessage("敬请期待")
        }

        acp_ccmtv.setOnClickListener {
            UIToast.showMessage("敬请期待")
        }

        //设置
        main_set.setOnClickListener {
            runActivity(this, MySettingActivity::class.java)
        }

        //数据同步
        layout_setting.setOnClickListener {
            // Local settings are pushed first. The unsynced list is then re-read from the
            // database, because earlier replies may have marked records synced. Finally sysData
            // runs with toasts enabled.
            setDataBatch()
            trainRecordList = DbManger.dbManger.trainRecordDao.findAllTrainRecordSynced(false)
            sysData(true)
        }
    }

    override fun initData() {
        var data = JSONObject()
        data.put("act","CPR_getSetDataBatch")
        // is_student is 1 only when the stored user type is "3", otherwise 0. The reply is handled
        // in the CPR_getSetDataBatch branch of chatMessageReceiver.
        data.put("is_student",if (Utils.getUserType() == "3") 1 else 0)
        data.put("uid",Utils.getUid())
        data.put("hosid",Utils.getHosid())
        Application.sendMsg(data.toString())

        trainRecordList = DbManger.dbManger.trainRecordDao.findAllTrainRecordSynced(false)
        // showTips defaults to false, so the startup sync shows no toast, even when nothing is
        // pending.
        sysData()

    }

    /**
     * Shared with chatMessageReceiver, which matches reply identifiers only against this list. A
     * reply for a record not in the current list changes nothing.
     */
    var trainRecordList: List<TrainRecord>? = null
    /**
     * Counts the upload messages sent in the current pass and is reset at each call.
     */
    private var sysTag = 0

    //同步
    private fun sysData(showTips: Boolean = false){
        //逐条上传未同步的训练记录
        sysTag = 0

        // The "all synced" toast appears only for a manual sync. On a silent start with an empty
        // or null list, the loop below simply does nothing.
        if((trainRecordList==null ||trainRecordList!!.isEmpty() )&& showTips){
            UIToast.showMessage("已全部同步")
            return
        }
        // Each record goes out as its own message without waiting for a reply. Its synced flag is
        // set later, only when the receiver gets code 1 for its identifier.
        trainRecordList?.forEach { it ->
            var set_data = DbManger.dbManger.trainRecordSetDao.getAchievementIdTrainRecordSetData(it.identifier!!)
            var src_data = DbManger.dbManger.trainRecordSrcDataDao.getAchievementIdTrainRecordSrcData(it.identifier!!)
            var data = JSONObject()
            data.put("act","CPR_BLE_total_data_up")
            data.put("uid",Utils.getUid())
            data.put("hosid",Utils.getHosid())
            data.put("dummy_id", it.dummy_id)
            data.put("type", it.type)
            // When no source data row exists, src_data is null and org.json drops the test_data
            // key instead of storing a value.
            data.put("test_data", src_data?.data)
            data.put("achievement_data", JSON.toJSON(it))
            data.put("set_data", JSON.toJSON(set_data))
            Application.sendMsg(data.toString())
            sysTag++
            if(trainRecordList!!.size == sysTag && showTips)
                UIToast.showMessage("同步完成")
        }
    }


    //批量更新设置数据
    private fun setDataBatch(){
        var data = JSONObject()
        data.put("act","CPR_setSetDataBatch")
        data.put("is_student",if (Utils.getUserType() == "3") 1 else 0)
        data.put("uid",Utils.getUid())
        data.put("hosid",Utils.getHosid())

        // Both lists hold three entries in the fixed order practice, assessment, first aid,
        // matching mode types 1, 2 and 3.
        val param_data: MutableList<String> = arrayListOf()
        val score_data: MutableList<String> = arrayListOf()

        //1 练习模式  2 考核模式  3 急救实战
        param_data.add(Utils.getPracticemodeSetting())
        param_data.add(Utils.getSimulationmodeSetting())
        param_data.add(Utils.getActualcombatmodeSetting())

        //1 练习模式  2 考核模式  3 急救实战
        score_data.add(Utils.getPracticeScoreSetting())
        score_data.add(Utils.getSimulationScoreSetting())
        score_data.add(Utils.getActualcombatScoreSetting())

        data.put("param_data",param_data)
        data.put("score_data",score_data)
        Application.sendMsg(data.toString())
    }

    //注册广播
    val chatMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val message = intent?.getStringExtra("message")
            var msgData = JSONObject(message.toString())
            // Upload reply: only code 1 counts as success. The record whose identifier equals
            // data.identifier is then updated in the database, so the next
            // findAllTrainRecordSynced(false) leaves it out.
            if (msgData.getString("act") == "CPR_BLE_total_data_up") {
                if(msgData.getInt("code") == 1) {
                    trainRecordList?.forEach {
                        if (msgData.getJSONObject("data").getInt("identifier") == it.identifier) {
                            it.synced = true
                            DbManger.dbManger.trainRecordDao.update(it)
                        }
                    }
                }
            } else if (msgData.getString("act") == "CPR_getSetDataBatch") {
                // The same message is re-parsed with fastjson into a typed response. Each entry is
                // saved as a JSON string under the setting that matches its type, and types other
                // than 1 to 3, or null, are ignored.
                var response = JSON.parseObject(message, SetDataBatchResponse::class.java)
                if(response.code != null && response.code ==1) {
                    response.data?.param_data?.forEach { param ->
                        when(param?.type){
                            1->{
                                //练习
                                Utils.savePracticemodeSetting(JSON.toJSONString(param))
                            }
                            2->{
                                //考核
                                Utils.saveSimulationmodeSetting(JSON.toJSONString(param))

                            }
                            3->{
                                //急救
                                Utils.saveActualcombatmodeSetting(JSON.toJSONString(param))

                            }
                        }
                    }
                    // Score entries use the same type-to-setting mapping as the param entries
                    // above.
                    response.data?.score_data?.forEach { score ->
                        when(score?.type){
                            1->{
                                //练习
                                Utils.savePracticeScoreSetting(JSON.toJSONString(score))
                            }
                            2->{
                                //考核
                                Utils.saveSimulationeScoreSetting(JSON.toJSONString(score))

                            }
                            3->{
                                //急救
                                Utils.saveActualcombatScoreSetting(JSON.toJSONString(score))

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only during the two-second window after a first back press.
     */
    var isExit = false

    /**
     * Example: presses at 0s and 1.5s quit at 2.5s, after the 1000 ms delay. Presses at 0s and
     * 2.5s fall outside the window, so the flag has already been reset by mHandler and the toast
     * is shown again.
     */
    private fun exit() {
        if (!isExit) {
            isExit = true
            UIToast.showMessage("再按一次退出程序")
            mHandler.sendEmptyMessageDelayed(0, 2000)
        } else {
            Handler().postDelayed({
                finish()
                System.exit(0)
            }, 1000)
        }
    }

    /**
     * Any message it receives just resets isExit, and its contents are ignored.
     */
    var mHandler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            isExit = false
        }
    }

    override fun onDestroy() {
        tipsDialog?.apply {
            if (isShowing) {
                tipsDialog?.dismiss()
            }
        }
        super.onDestroy()
        // Unregisters the receiver registered in initWidget.
        ServiceUtil.doUnRegisterReceiver(mContext, chatMessageReceiver)
    }


    var enterUrl = "http://www.portal.example"
    private var REQUEST_EXTERNAL_STORAGE_PERMISSION = 0

    private var tipsDialog: TipsDialog? = null

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if ( keyCode == KeyEvent.KEYCODE_BACK ) {
            exit()
            // For the back key super is not called, so exit() alone decides what happens.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_main
    }

}
