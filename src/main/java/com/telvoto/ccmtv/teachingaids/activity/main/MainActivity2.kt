/*
 * Builds the main menu screen. initWidget connects each control to another screen or to a mode
 * toggle, and initData writes default settings. practice chooses the screen that each of the three
 * mode buttons opens. The Bluetooth flag and the user type are read from Utils each time they are
 * needed, so toggling the mode label changes where the next mode tap leads. A double-press exit
 * helper shares the isExit flag with mHandler, which clears the flag after a delay.
 */
package com.telvoto.ccmtv.teachingaids.activity.main

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.google.gson.Gson
import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.dialog.TipsDialog
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.account.LoginActivity
import com.telvoto.ccmtv.teachingaids.activity.mould.MouldSettingActivity
import com.telvoto.ccmtv.teachingaids.activity.mould.PracticeActivity
import com.telvoto.ccmtv.teachingaids.activity.mould.PracticeActivity2
import com.telvoto.ccmtv.teachingaids.activity.mould.RoomActivity
import com.telvoto.ccmtv.teachingaids.activity.mould.Search_resultsActivity
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeScoreMode
import com.telvoto.ccmtv.teachingaids.activity.mould.model.PracticeSettingModel
import com.telvoto.ccmtv.teachingaids.activity.setting.Search_Bluetooth
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.service.tbs.X5CorePreLoadService
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil

class MainActivity2 : BaseActivity() {
    private var REQUEST_EXTERNAL_STORAGE_PERMISSION = 0
    /**
     * exit() sets this on its first call, and mHandler clears it after 2000 ms. A second exit()
     * call while it is true shuts the app down.
     */
    var isExit = false
    /**
     * Only onDestroy touches this. It is dismissed there if it is non-null and showing.
     */
    private var tipsDialog: TipsDialog? = null
    /**
     * This single Gson instance turns every default model in initData into the JSON string that
     * gets stored.
     */
    private val gson: Gson = Gson()
    override fun  initWidget() {
        super.initWidget()
        hideTitleBar()
        StatusBarUtil.setPaddingTop(this,findViewById<LinearLayout>(R.id.main2_title))
        startService(Intent(applicationContext, X5CorePreLoadService::class.java))
        findViewById<AppCompatTextView>(R.id.main_model).text = if (Utils.getBluetooth())  "蓝牙模式" else "WiFi模式"
        // The user type is compared as a string. Any value other than "3" shows the rooms entry.
        if (Utils.getUserType() == "3"){
            findViewById<AppCompatTextView>(R.id.view_rooms).visibility = View.GONE
        }else{
            findViewById<AppCompatTextView>(R.id.view_rooms).visibility = View.VISIBLE
        }
        findViewById<AppCompatTextView>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<AppCompatTextView>(R.id.practice).setOnClickListener {
            practice("1")
        }
        findViewById<AppCompatTextView>(R.id.simulation).setOnClickListener {
            practice("2")
        }
        findViewById<TextView>(R.id.actual_combat).setOnClickListener {
            practice("3")
        }
        findViewById<AppCompatTextView>(R.id.view_rooms).setOnClickListener {
            // This sends type "0", while practice sends the mode codes "1" to "3".
            runActivity(mContext, Search_resultsActivity::class.java,Bundle().apply {
                putString("type","0")
            })
        }
        findViewById<LinearLayoutCompat>(R.id.layout_setting).setOnClickListener {
            runActivity(mContext, MouldSettingActivity::class.java)
        }
        findViewById<LinearLayoutCompat>(R.id.layout_login_out).setOnClickListener {
            // Stored state is cleared before LoginActivity is started.
            Utils.cleanUp()
            runActivity(mContext,LoginActivity::class.java)
        }
        findViewById<AppCompatTextView>(R.id.tv_mode_select).setOnClickListener {
            runActivity(mContext, Search_Bluetooth::class.java,Bundle().apply {
                putString("type","0")
                putInt("status",1)
            })
        }
        findViewById<AppCompatTextView>(R.id.main_model).setOnClickListener {
            // Flips the stored flag and then reads it back for both the label and the icon, so the
            // view matches the new stored value. For example, true becomes false, and the label
            // shows "WiFi模式" with the mode_wi_fi icon.
            Utils.setBluetooth(!Utils.getBluetooth())
            findViewById<AppCompatTextView>(R.id.main_model).text = if (Utils.getBluetooth())  "蓝牙模式" else "WiFi模式"
            findViewById<AppCompatTextView>(R.id.main_model).setCompoundDrawablesWithIntrinsicBounds(if (Utils.getBluetooth()) R.drawable.mode_ble
            else R.drawable.mode_wi_fi,0,0,0)
        }
        // Sets the label again and adds the matching icon. This way the text and the drawable both
        // reflect the stored mode before any tap.
        findViewById<AppCompatTextView>(R.id.main_model).text = if (Utils.getBluetooth())  "蓝牙模式" else "WiFi模式"
        findViewById<AppCompatTextView>(R.id.main_model).setCompoundDrawablesWithIntrinsicBounds(if (Utils.getBluetooth()) R.drawable.mode_ble
        else R.drawable.mode_wi_fi,0,0,0)

    }

    var enterUrl = "http://portal.example"

    override fun initData() {
        super.initData()
        // Defaults are only written while Bluetooth mode is on. In WiFi mode this method stores
        // nothing.
        if (Utils.getBluetooth()) {
            // Null and empty are both treated as unset. A value that is already stored is never
            // overwritten here.
            if (Utils.getPracticemodeSetting()==null || Utils.getPracticemodeSetting().isEmpty()){
                Log.d("TAG", "initData: -------")
                // Built from the current uid and hosid, the mode code "1" and fixed values.
                // Because it is only written when the stored value is empty, it keeps whatever uid
                // and hosid were current at that moment.
                val practiceSettingModel = PracticeSettingModel(
                    Utils.getUid(),Utils.getHosid(),"1",
                    "150","15","0",
                    "5","30","100","120",
                    "0","50","60","0",
                    "80","2","500",
                    "1000","0","80","1")
                Utils.savePracticemodeSetting(gson.toJson(practiceSettingModel))
            }
            if (Utils.getSimulationmodeSetting()==null || Utils.getSimulationmodeSetting().isEmpty()){
                Log.d("TAG", "initData: ----1---")
                // Differs from the practice defaults only in the mode code "2" and a few of the
                // fixed fields.
                val simulationSettingModel = PracticeSettingModel(
                    Utils.getUid(),Utils.getHosid(),"2",
                    "150","8","1",
                    "5","30","100","120",
                    "1","50","60","1",
                    "80","2","500",
                    "1000","1","80","1")
                Utils.saveSimulationmodeSetting(gson.toJson(simulationSettingModel))
            }
            if (Utils.getActualcombatmodeSetting()==null || Utils.getActualcombatmodeSetting().isEmpty()){
                Log.d("TAG", "initData: ----2---")
                // Uses mode code "3". Most of its fixed fields match the practice defaults, except
                // two that match the simulation ones.
                val actualCombatSettingModel = PracticeSettingModel(
                    Utils.getUid(),Utils.getHosid(),"3",
                    "150","8","1",
                    "5","30","100","120",
                    "0","50","60","0",
                    "80","2","500",
                    "1000","0","80","1")
                Utils.saveActualcombatmodeSetting(gson.toJson(actualCombatSettingModel))
            }
            // Each mode gets its own score record under a separate key. Each record starts as a
            // default PracticeScoreMode.
            if (Utils.getPracticeScoreSetting()==null || Utils.getPracticeScoreSetting().isEmpty()){
                Log.d("TAG", "initData: ----3---")
                val historyScoreMode = PracticeScoreMode()
                Utils.savePracticeScoreSetting(gson.toJson(historyScoreMode))
            }
            if (Utils.getSimulationScoreSetting()==null || Utils.getSimulationScoreSetting().isEmpty()){
                Log.d("TAG", "initData: ----4---")
                val historyScoreMode = PracticeScoreMode()
                Utils.saveSimulationeScoreSetting(gson.toJson(historyScoreMode))
            }
            if (Utils.getActualcombatScoreSetting()==null || Utils.getActualcombatScoreSetting().isEmpty()){
                Log.d("TAG", "initData: ----5---")
                val historyScoreMode = PracticeScoreMode()
                Utils.saveActualcombatScoreSetting(gson.toJson(historyScoreMode))
            }
        }
    }




    /**
     * type is the mode code "1", "2" or "3" and is passed on unchanged. Bluetooth on and web
     * client disconnected: "2" goes to Search_Bluetooth and the method returns. Bluetooth on and
     * connected: PracticeActivity opens. Bluetooth off with user type "3": PracticeActivity2
     * opens. Any other case: RoomActivity opens.
     */
    private fun practice(type :String) {
        // The connection check runs first, so a disconnected Bluetooth session never reaches a
        // practice screen.
        if (!Application.getJWebClientService().isConnected && Utils.getBluetooth()) {
            runActivity(mContext, Search_Bluetooth::class.java,Bundle().apply {
                putString("type",type)
            })
            return
        }
        if (Utils.getBluetooth() || Utils.getUserType() == "3"){
            if (Utils.getBluetooth()){
                runActivity(mContext, PracticeActivity::class.java,Bundle().apply {
                    putString("type",type)
                    // The practice screens receive the dummy id and uid as they are stored right
                    // now.
                    putString("dummy_id",Utils.getDummyid())
                    putString("uid",Utils.getUid())
                })
            }else{
                runActivity(mContext, PracticeActivity2::class.java,Bundle().apply {
                    putString("type",type)
                    putString("dummy_id",Utils.getDummyid())
                    putString("uid",Utils.getUid())
                })
            }
        }else{
            runActivity(mContext, RoomActivity::class.java,Bundle().apply {
                putString("type", type)
            })
        }

    }

    /**
     * 两次点击退出程序
     */
    var mHandler: Handler = object : Handler() {
        // Any message resets isExit. exit() sends message 0 after 2000 ms, which closes the
        // double-press window.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            isExit = false
        }
    }
    /**
     * The first call shows a toast and sets isExit. A second call within 2000 ms schedules
     * shutdown one second later.
     */
    private fun exit() {
        if (!isExit) {
            isExit = true
            UIToast.showMessage("再按一次退出程序")
            mHandler.sendEmptyMessageDelayed(0, 2000)
        } else {
            val handler = Handler()
            handler.postDelayed({
                finish()
                // Calling System.exit(0) after finish ends the whole process, not just this
                // screen.
                System.exit(0)
            }, 1000)
        }
    }

    override fun onDestroy() {
        // tipsDialog is nullable, so the dismiss runs only when the dialog exists and is showing.
        if (tipsDialog != null && tipsDialog!!.isShowing) {
            tipsDialog!!.dismiss()
        }
        super.onDestroy()
    }

    /**
     * This layout supplies every view id that initWidget looks up with findViewById.
     */
    override fun getContentLayoutId(): Int {
        return R.layout.activity_main2
    }

}
