/*
 * Finds a BLE training device, connects to it, and then sends it Wi-Fi and server settings through
 * BlueUtils characteristic writes. Startup goes initWidget (BLE support and GPS checks), then
 * checkPermission, then initPer, which builds mBleDevAdapter, wires the buttons and registers
 * chatMessageReceiver. The receiver is registered only after the adapter exists. JSON events from
 * ServiceUtil drive the screen between the Bluetooth list and the Wi-Fi panel, or close it for
 * PracticeActivity. The Wi-Fi list comes from the phone's latest Wi-Fi scan results, with one
 * entry per SSID.
 */
package com.telvoto.ccmtv.teachingaids.activity.setting

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telvoto.baselibrary.base.BaseActivity
import com.telvoto.baselibrary.permission.andPermission.util.PermissionConstants
import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.mould.PracticeActivity
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_NETCONNECTED_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_WIFI_ADDRESS_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_WIFI_NAME_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_WIFI_PWD_NOTIFY
import com.telvoto.ccmtv.teachingaids.app.Application
import com.telvoto.ccmtv.teachingaids.utils.BlueUtils
import com.telvoto.ccmtv.teachingaids.utils.StatusBarUtil
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.yanzhenjie.permission.AndPermission

import kotlinx.android.synthetic.main.activity_search_bluetooth.*

import org.json.JSONObject

class Search_Bluetooth : BaseActivity() {
    /**
     * Assigned only in initPer. The receiver, reScan and onDestroy all reach it, so none of them
     * may run before initPer.
     */
    private lateinit var mBleDevAdapter: BleDevAdapter
    /**
     * Read from the "status" extra and 0 when absent. When it is 1, Bluetooth coming on calls
     * reScan instead of scanBle, and initPer shows ll_top_right and scans at once.
     */
    private var status = 0 //状态

    /**
     * Null when the bundle has no "type". Only the exact value "0" stops connect_success from
     * opening PracticeActivity.
     */
    private var type: String? = null

    /**
     * 监听蓝牙打开状态及设备消息
     */
    private val chatMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // One receiver handles two filters: the system Bluetooth state broadcast and
        // ServiceUtil.ACTION messages. Any other action is ignored.
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // EXTRA_STATE defaults to 0 here, which never equals STATE_ON. A missing extra
                // therefore starts no scan.
                BluetoothAdapter.ACTION_STATE_CHANGED -> if (intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE,
                        0
                    ) == BluetoothAdapter.STATE_ON
                ) {
                    if (!mBleDevAdapter.isScanning) {
                        // Scanning only restarts while the web client service reports no
                        // connection, so an existing device link is not disturbed when Bluetooth
                        // toggles.
                        if (!Application.getJWebClientService()
                                .isConnected
                        ) {
                            if (status == 1) {
                                mBleDevAdapter.reScan()
                            } else {
                                mBleDevAdapter.scanBle()
                            }
                        }
                    }
                }
                ServiceUtil.ACTION -> {
                    val message = intent.getStringExtra("message")
                    // The message must be JSON; a missing extra or bad text throws here inside
                    // onReceive. Objects without "act", or with an unknown act, change nothing.
                    JSONObject(message!!).apply {
                        if (this.has("act")) {
                            when (this.getString("act")) {
                                "connect_success" -> {
                                    // The dummy_id is saved from the adapter before the rescan, so
                                    // Utils.getDummyid below returns this device's id.
                                    Utils.saveDummyid(mBleDevAdapter.dummy_id)
                                    mBleDevAdapter.reScan()
                                    UIToast.showMessage(String.format("与%s连接成功", getString("name")))

                                    // The once-connected flag picks the flow. An empty flag means
                                    // first connection: swap to the Wi-Fi setup panel and store
                                    // "1". Any stored value means later connections skip setup and
                                    // leave this screen.
                                    if (Utils.getOnceBlueConnect()
                                            .isNullOrEmpty()
                                    ) {
                                        tv_icon_bluetooth.visibility = View.GONE
                                        tv_icon_wifi.visibility = View.VISIBLE
                                        findViewById<LinearLayoutCompat>(R.id.ll_bluetooth).visibility =
                                            View.GONE
                                        findViewById<LinearLayoutCompat>(R.id.ll_wifi).visibility =
                                            View.VISIBLE
                                        btn_enter.visibility = View.VISIBLE
                                        cpr_start.visibility = View.GONE
                                        Utils.setOnceBlueConnect("1")
                                    } else {
                                        finish()
                                        // Example: type "1" or null opens PracticeActivity with
                                        // type, dummy_id and uid; type "0" only finishes.
                                        if (type != "0") {
                                            runActivity(
                                                mContext, PracticeActivity::class.java,
                                                Bundle().apply {
                                                    putString("type", type)
                                                    putString("dummy_id", Utils.getDummyid())
                                                    putString("uid", Utils.getUid())
                                                })
                                        }

                                    }
                                }
                                "connect_break" -> {
                                    UIToast.showMessage(String.format("与%s连接断开", getString("name")))
                                    btn_enter.visibility = View.GONE
                                    cpr_start.visibility = View.VISIBLE
                                    // After a disconnect the enter button is hidden again and the
                                    // start button returns, so the user can rescan.
                                    mBleDevAdapter.setData()
                                }
                                "CPR_wifi" -> {
                                    // A data value of 0 shows the failure toast; any other number,
                                    // e.g. 1 or 2, shows success.
                                    if (getInt("data") == 0) {
                                        UIToast.showMessage("wifi连接失败")
                                    } else {
                                        UIToast.showMessage("wifi连接成功")
                                    }
                                }
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * With a null bundle, type stays null and status stays 0.
     */
    override fun initArgs(bundle: Bundle?): Boolean {
        bundle?.let {
            type = it.getString("type")
            status = it.getInt("status", 0)
        }
        return super.initArgs(bundle)
    }

    override fun initWidget() {
        super.initWidget()

        hideTitleBar()
        StatusBarUtil.setPaddingTop(this, search_title)
        StatusBarUtil.setDarkMode(this)

        //本机是否支持低功耗蓝牙
        if (!packageManager
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
        ) {
            UIToast.showMessage("本机不支持低功耗蓝牙！")
            finish()
            return
        }
        val locationManager =
            getSystemService(Context.LOCATION_SERVICE) as LocationManager

        // 判断GPS是否正常启动
        if (!locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
        ) {
            UIToast.showMessage("请打开GPS")
            //跳转到系统定位设置页面
            this.startActivityForResult(
                Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS
                ), 111
            )
            return
        }
        checkPermission()
    }

    /**
     * Fetched lazily on the first showWifiChoice call and reused afterwards.
     */
    var wifiManager: WifiManager? = null

    var count = 1


    /**
     * Collects only the groups that are missing and builds a readable title. Example: storage and
     * Bluetooth missing gives "存储、蓝牙权限". With nothing missing, initPer runs directly.
     */
    private fun checkPermission() {
        //检查存储、定位和蓝牙权限，缺少时弹框申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionName = StringBuffer()
            val permissionList: MutableList<String> = ArrayList()
            if (!AndPermission.hasPermissions(this, PermissionConstants.Group.STORAGE)) {
                permissionName.append("存储")
                permissionList.addAll(PermissionConstants.Group.STORAGE)
            }
            if (!AndPermission.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // The separator goes in only when a name already precedes it, so a single missing
                // group has no leading "、".
                if (permissionName.contains("存储")) {
                    permissionName.append("、")
                }
                permissionName.append("位置")
                permissionList.addAll(PermissionConstants.Group.LOCATION)
            }
            // The three Bluetooth runtime permissions exist only from Android 12 (S). Older
            // versions skip this check entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val bluetoothPermissions = arrayOf(
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_SCAN
                )
                if (!AndPermission.hasPermissions(this, bluetoothPermissions)) {
                    if (permissionName.contains("存储") || permissionName.contains("位置")) {
                        permissionName.append("、")
                    }
                    permissionName.append("蓝牙")
                    permissionList.addAll(bluetoothPermissions)
                }
            }
            if (permissionList.size > 0) {
                permissionDialog(permissionName.append("权限"), "日常练习", permissionList.toTypedArray())
            } else {
                initPer()
            }
        } else {
            initPer()
        }
    }

    /**
     * Exits if the phone has no Bluetooth adapter. Otherwise it asks to turn Bluetooth on, sets up
     * the list and the buttons, and registers the receivers.
     */
    private fun initPer() {
        val mBluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        if (mBluetoothAdapter == null) {
            UIToast.showMessage("本机没有找到蓝牙硬件或驱动！")
            finish()
            return
        } else {
            if (!mBluetoothAdapter.isEnabled) {
                // enable() returns before the radio is on. The scan starts later, when the
                // receiver sees STATE_ON.
                mBluetoothAdapter.enable()
            }
        }

        mBleDevAdapter = BleDevAdapter(
            Application.getJWebClientService()
                .onItemClickListener, object : Listener {
                // Toggles the list against the empty-state layout, so exactly one of the two is
                // visible.
                override fun shouldGone(isGone: Boolean) {
                    if (isGone) {
                        findViewById<RecyclerView>(R.id.blue_recycler).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_no_blue).visibility = View.VISIBLE
                    } else {
                        findViewById<RecyclerView>(R.id.blue_recycler).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_no_blue).visibility = View.GONE
                    }
                }
            }
        )

        findViewById<AppCompatTextView>(R.id.bark).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.blue_recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.blue_recycler).adapter = mBleDevAdapter

        findViewById<AppCompatTextView>(R.id.cpr_start).setOnClickListener {
            // The adapter captured here is the one checked in initPer. When Bluetooth is off, a
            // click only turns it on, and the receiver starts the scan.
            if (!mBluetoothAdapter.isEnabled) {
                //没有开启蓝牙，则直接开启
                mBluetoothAdapter.enable()
            } else {
                reScan()
            }
        }

        findViewById<TextView>(R.id.btn_change_mode).setOnClickListener {
            // The mode toggles only while the service is connected. MODE 1 shows the Bluetooth
            // list and start button; MODE 2 shows the Wi-Fi panel and enter button.
            if (Application.getJWebClientService().isConnected) {

                if (Application.getInstance().MODE == 1) {
                    Application.getInstance().MODE = 2

                    tv_icon_bluetooth.visibility = View.GONE
                    tv_icon_wifi.visibility = View.VISIBLE
                    findViewById<LinearLayoutCompat>(R.id.ll_bluetooth).visibility = View.GONE
                    findViewById<LinearLayoutCompat>(R.id.ll_wifi).visibility = View.VISIBLE
                    btn_enter.visibility = View.VISIBLE
                    cpr_start.visibility = View.GONE
                } else {
                    Application.getInstance().MODE = 1

                    tv_icon_bluetooth.visibility = View.VISIBLE
                    tv_icon_wifi.visibility = View.GONE
                    findViewById<LinearLayoutCompat>(R.id.ll_bluetooth).visibility = View.VISIBLE
                    findViewById<LinearLayoutCompat>(R.id.ll_wifi).visibility = View.GONE
                    btn_enter.visibility = View.GONE
                    cpr_start.visibility = View.VISIBLE
                }
            } else {
                UIToast.showMessage("请先连接蓝牙后切换模式")
            }
        }

        findViewById<AppCompatTextView>(R.id.btn_check_wifi).setOnClickListener {
            BlueUtils.blueUtils.apply {
                // Reads the network-status characteristic first, then calls check(), the same pair
                // used at the end of the enter flow.
                readChar(UUID_NETCONNECTED_NOTIFY)
                check()
            }
        }

        findViewById<AppCompatTextView>(R.id.tv_choice_wifi).setOnClickListener {
            showWifiChoice()
        }

        // Validates in order: server address, chosen Wi-Fi, password, then the 5G name test. The
        // first failure shows a toast and sends nothing.
        findViewById<AppCompatTextView>(R.id.btn_enter).setOnClickListener {
            val serviceAddress = findViewById<EditText>(R.id.et_service_address).text
            if (serviceAddress.isEmpty()) {
                UIToast.showMessage("请输入服务器地址")
                return@setOnClickListener
            }
            // The chooser text is either empty or still "请选择Wi-Fi" until a network is picked.
            if (findViewById<AppCompatTextView>(R.id.tv_choice_wifi).text.isEmpty() || findViewById<AppCompatTextView>(
                    R.id.tv_choice_wifi
                ).text == "请选择Wi-Fi"
            ) {
                UIToast.showMessage("请选择Wi-Fi")
                return@setOnClickListener
            }
            val wifiPwd = findViewById<EditText>(R.id.et_wifi_pwd).text
            if (wifiPwd.isEmpty()) {
                UIToast.showMessage("请输入Wi-Fi密码")
                return@setOnClickListener
            }

            // The test looks only at the SSID text. "Office-5G" and "lab5g" are rejected; a 5 GHz
            // network whose name lacks "5G" or "5g" passes.
            if (findViewById<AppCompatTextView>(R.id.tv_choice_wifi).text.toString().contains("5G") || findViewById<AppCompatTextView>(
                    R.id.tv_choice_wifi
                ).text.toString().contains("5g")
            ) {
                UIToast.showMessage("该硬件设备不支持5G Wi-Fi信号")
                return@setOnClickListener
            }
            // Address, SSID and password go out trimmed to three characteristics in this sequence.
            // After them come a status read and check().
            BlueUtils.blueUtils.apply {
                writeChar(
                    findViewById<EditText>(R.id.et_service_address).text.toString().trim(),
                    UUID_WIFI_ADDRESS_NOTIFY
                )
            }
            BlueUtils.blueUtils.apply {
                writeChar(
                    findViewById<AppCompatTextView>(R.id.tv_choice_wifi).text.toString().trim(),
                    UUID_WIFI_NAME_NOTIFY
                )
            }
            BlueUtils.blueUtils.apply {
                writeChar(
                    findViewById<EditText>(R.id.et_wifi_pwd).text.toString().trim(),
                    UUID_WIFI_PWD_NOTIFY
                )
            }
            BlueUtils.blueUtils.apply {
                readChar(UUID_NETCONNECTED_NOTIFY)
            }
            BlueUtils.blueUtils.apply {
                check()
            }
        }

        //注册广播
        registerReceiver(
            chatMessageReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
        // The ServiceUtil registration carries the device JSON messages. Both registrations are
        // undone in onDestroy.
        ServiceUtil.doRegisterReceiver(mContext, chatMessageReceiver)

        if (status == 1) {
            findViewById<LinearLayout>(R.id.ll_top_right).visibility = View.VISIBLE
            // With status 1 the scan starts here and does not wait for a Bluetooth state change.
            mBleDevAdapter.reScan()
        }
    }

    @SuppressLint("CheckResult", "MissingPermission")
    private fun showWifiChoice() {
        if (wifiManager == null) {
            wifiManager =
                applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        }
        // scanResults holds the results of the last system scan. No new scan is requested here.
        val scanResults = wifiManager!!.scanResults
        var data: MutableList<ScanResult> = ArrayList()
        var ssids: MutableList<String> = ArrayList()

        // 按SSID去重
        scanResults.forEach {
            if (!ssids.contains(it.SSID)) {
                ssids.add(it.SSID)
                data.add(it)
            }
        }

        val connectedWifiPopup: BasePopupView = CenterPopup(this, data, mContext, R.layout.dialog_select_wifi)

        XPopup.Builder(mContext)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .hasShadowBg(true) // 显示半透明背景
            .asCustom(connectedWifiPopup).show()
    }

    /**
     * Guards against a second scan while one is running. The toast replaces the restart.
     */
    fun reScan() {
        if (mBleDevAdapter.isScanning) {
            UIToast.showMessage("正在扫描...")
            return
        }
        mBleDevAdapter.reScan()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Log.d("TAG", "onRequestPermissionsResult: " + requestCode)
        // Request code 111 is the same code used for the location settings screen, whose return
        // goes through checkPermission before initPer.
        if (requestCode == 111) {
            // Any result for code 111 goes on to initPer; grantResults is not inspected.
            initPer()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The permission check (and then initPer) runs for request code 111 or for any RESULT_OK,
        // whichever request it came from.
        if (requestCode == 111 || resultCode == Activity.RESULT_OK) {
            checkPermission()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The block stops at the first exception. For example, an adapter never built because
        // initPer did not run skips stopScan, and the error is only printed.
        try {
            unregisterReceiver(chatMessageReceiver)
            ServiceUtil.doUnRegisterReceiver(mContext, chatMessageReceiver)
            mBleDevAdapter.stopScan()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_search_bluetooth
    }

    /**
     * The dialog gets the title built in checkPermission, in both StringBuffer and String form,
     * plus the permissions still missing.
     */
    private fun permissionDialog(title: StringBuffer, content: String, permissions: Array<String>) {
        val manageDialog = PermissionDialog(
            this,
            permissions,
            title,
            content,
            this,
            title.toString(),
            content
        )
        manageDialog.show()
    }

}
