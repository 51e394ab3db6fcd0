/*
 * Queues BLE reads and writes for one GATT service and sends them one at a time. It also scans for
 * the device whose name matches Utils.getDummyid() and connects to it. writeChar and readChar add
 * each request to two lists. check drains linkedQueue on a main-thread handler every 150 ms, while
 * checkSingle sends the head of linkedQueueSingle at once. Both senders share retryCount and the
 * GATT object held by the application's service. getBlueTooth either enables the adapter, so the
 * receiver starts the scan, or starts and times out the LE scan.
 */
package com.telvoto.ccmtv.teachingaids.utils

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.activity.data.request.BlueCharData
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_SERVICE
import com.telvoto.ccmtv.teachingaids.app.Application

import java.util.UUID

class BlueUtils private constructor() {

    /**
     * Shared by the timed loop and blueCheck; blueCheck can leave it at 1, which the loop then
     * counts against its own three retries.
     */
    private var retryCount =0L        //失败重试次数

    /**
     * Feeds the 150 ms loop started by check(); entries are taken from index 0 and failed ones are
     * put back there.
     */
    internal val linkedQueue = mutableListOf<BlueCharData>()   //队列元素
    /**
     * Feeds checkSingle; a failed entry is appended at the tail, behind any later requests.
     */
    private val linkedQueueSingle = mutableListOf<BlueCharData>()   //队列元素

    /**
     * Main-looper handler, so the queue loop and its 150 ms delays run on the UI thread.
     */
    internal val handler = Handler(Looper.getMainLooper())

    private var mReceive: BluetoothStateBroadcastReceive? = null
    private var blueScanCallback: BlueScanCallback? = null

    /**向特征写入数据*/
    fun writeChar(text: Any, piPing: UUID) {
        // When the service is not found, nothing is queued and the call returns without notice.
        val gattService = Application.getJWebClientService().getGattService(UUID_SERVICE)
        gattService?.run {
            val characteristic = getCharacteristic(piPing)
            // A String is sent as its UTF-8 bytes, and an Int keeps only its low 8 bits (300
            // becomes 44). Any other type throws before anything is queued.
            characteristic.value = when (text) {
                is String -> {
                    text.toByteArray()
                }
                is Int -> {
                    byteArrayOf(text.toByte())
                }
                else -> {
                    throw RuntimeException("参数异常")
                }
            }
            // Each request goes to both queues; check and checkSingle each clear the other queue
            // so one request is not sent by both. Entries to one characteristic share it, so each
            // keeps its own value, set on the characteristic just before its write.
            linkedQueue.add(BlueCharData(characteristic, "2").apply { value = characteristic.value })
            linkedQueueSingle.add(BlueCharData(characteristic, "2").apply { value = characteristic.value })
        }
    }

    /**读取特征*/
    fun readChar(piPing: UUID) {
        val gattService = Application.getJWebClientService().getGattService(UUID_SERVICE)
        gattService?.run {
            val characteristic = getCharacteristic(piPing)
            // Reads carry no value; the read data arrives later through the connection's GATT
            // callback, not from this call.
            linkedQueue.add(BlueCharData(characteristic, "1"))
            linkedQueueSingle.add(BlueCharData(characteristic, "1"))
        }
    }

    /**开始检测*/
    fun check() {
        // The toast is only a notice; the loop is started whether or not a device is connected.
        if (!Application.getJWebClientService().isConnected) {
            UIToast.showMessage("蓝牙未连接")
        }
        linkedQueueSingle.clear()
        // Starts the loop, which re-posts itself until linkedQueue is empty.
        handler.post(runnable)
    }

    /**开始检测*/
    fun checkSingle() : Boolean{
        if (!Application.getJWebClientService().isConnected) {
            UIToast.showMessage("蓝牙未连接")
            return false
        }
        retryCount = 0        //重置重试次数

        linkedQueue.clear()
        // Returns whether the GATT request was started, or false for an empty list. Each call
        // sends one entry plus at most one retry.
        return blueCheck()
    }

    private fun blueCheck() :Boolean{
        if (linkedQueueSingle.size == 0) return false
        val data = linkedQueueSingle.removeFirst()      //取出队列的一个元素
        var readCharacteristic = false

        // An entry still present later in the list (by equals) is skipped here and sent when that
        // copy reaches the head; the result stays false.
        if (!linkedQueueSingle.contains(data) && data != null) {
            if (data.type == "1") {
                // mBluetoothGatt must be set, since the Boolean is forced with !!.
                // readCharacteristic only reports whether the request was started.
                readCharacteristic = Application.getJWebClientService().mBluetoothGatt?.readCharacteristic(data.blueChar)!!
            } else if (data.type == "2") {
                data.blueChar?.value = data.value
                readCharacteristic = Application.getJWebClientService().mBluetoothGatt?.writeCharacteristic(data.blueChar)!!
            }
            // One retry per checkSingle call: retryCount is reset there, so a failed entry is
            // requeued and tried at most twice; the retry's result is returned.
            if (!readCharacteristic && retryCount < 1) {      //操作失败则放回队列里
                retryCount += 1
                linkedQueueSingle.add(data)              //放回队列
                // The recursive call removes the current head. With other entries queued, it sends
                // the next one, and the failed entry stays at the tail.
                readCharacteristic = blueCheck()          //递归操作，再做一次
            }
        }
        return readCharacteristic
    }

    /**操作队列其一，每150毫秒运行一个元素，防止回调失败*/
    private val runnable:Runnable by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        object : Runnable {
            override fun run() {
                // An empty queue ends the loop: nothing is re-posted, so check() must be called
                // again after new requests.
                if (linkedQueue.size > 0) {
                    val data = linkedQueue.removeFirst()
                    var readCharacteristic = false
                    if (data != null) {
                        if (data.type == "1") {
                            readCharacteristic = Application.getJWebClientService().mBluetoothGatt?.readCharacteristic(data.blueChar)!!
                        } else if (data.type == "2") {
                            data.blueChar?.value = data.value
                            readCharacteristic = Application.getJWebClientService().mBluetoothGatt?.writeCharacteristic(data.blueChar)!!
                        }
                        Log.d("TAG", "run: ${data.blueChar!!.value.contentToString()}----$readCharacteristic")
                        if (!readCharacteristic && retryCount < 3) {
                            // A failed entry goes back to the head, so order is kept and it is
                            // tried again on the next tick, at most three more times; then it is
                            // dropped and the loop moves on.
                            retryCount += 1
                            linkedQueue.add(0, data)
                        } else {
                            retryCount = 0
                        }
                    }
                    // Re-posting only inside the non-empty branch means three entries go out at 0,
                    // 150 and 300 ms. A fourth tick at 450 ms finds the queue empty and stops.
                    handler.postDelayed(this, 150)
                }
            }
        }
    }


    /**
     *
     * 上一次蓝牙搜索时间
     * */
    private var blueScanTime: Long = -1

    /**获取蓝牙*/
    fun getBlueTooth(context: Context) {
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
        if (defaultAdapter == null) {
            UIToast.showMessage("本机没有找到蓝牙硬件或驱动！")
        } else {
            if (!defaultAdapter.isEnabled) {                            //蓝牙是否已开启
                // The receiver is registered before enable(), so the STATE_ON broadcast that
                // follows can start the scan.
                registerBluetoothReceiver(context, defaultAdapter)
                defaultAdapter.enable()                             //直接开启蓝牙
            } else {                                                    //已经开启蓝牙

                if (blueScanCallback == null) {
                    blueScanCallback = BlueScanCallback()
                }
                // blueScanTime stays -1 until the first scan result arrives. When it is -1 and a
                // device is connected, this call does nothing.
                if (blueScanTime <= 0 && !Application.getJWebClientService().isConnected) {
                    //开启蓝牙扫描
                    defaultAdapter.getBluetoothLeScanner().startScan(blueScanCallback!!) //扫描时传递ScanCallback对象
                    UIToast.showMessage("正在扫描")
                } else if (blueScanTime > 0) {
                    //获取当前时间
                    val currentTime = System.currentTimeMillis()
                    // The timeout counts from the first result: with results from t = 0, a call at
                    // 12000 ms stops the scan, while one at 5000 ms only shows the toast.
                    if (currentTime - blueScanTime > 10000) {      // 与上次时间差大于10秒则停止搜索
                        //关闭蓝牙扫描
                        defaultAdapter.bluetoothLeScanner.stopScan(blueScanCallback)
                        // Resetting to -1 lets the next call start a fresh scan.
                        blueScanTime = -1
                    } else {
                        UIToast.showMessage("正在扫描")
                    }
                }
            }
        }
    }

    /***
     * 打开蓝牙广播接收器，监听系统蓝牙
     */
    private fun registerBluetoothReceiver(context: Context, defaultAdapter: BluetoothAdapter) {
        // Only one receiver is registered at a time; it stays until unregisterBluetoothReceiver
        // runs.
        if (mReceive == null) {
            mReceive = BluetoothStateBroadcastReceive(defaultAdapter)
            val filter = IntentFilter()
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)  //添加蓝牙广播监听
            context.registerReceiver(mReceive, filter)
        }
    }

    fun unregisterBluetoothReceiver(context: Context) {
        mReceive?.let {
            context.unregisterReceiver(mReceive)
            mReceive = null
        }
        // Clearing the start time lets the next getBlueTooth scan again; the scan itself is not
        // stopped here.
        blueScanTime = -1
    }

    //监听蓝牙开启
    inner class BluetoothStateBroadcastReceive(val defaultAdapter: BluetoothAdapter) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // Only STATE_ON is acted on; other states, and a missing extra read as 0, are
                    // ignored.
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                            BluetoothAdapter.STATE_ON -> {
                                Toast.makeText(context,"蓝牙已开启",Toast.LENGTH_SHORT).show()

                                if (blueScanCallback == null) {
                                    blueScanCallback = BlueScanCallback()
                                }
                                if (blueScanTime <= 0 && !Application.getJWebClientService().isConnected) {
                                    //开启蓝牙扫描
                                    defaultAdapter.getBluetoothLeScanner().startScan(blueScanCallback!!) //扫描时传递ScanCallback对象
                                    UIToast.showMessage("正在扫描")
                                }
                            }
                    }
                }
            }
        }
    }

    //蓝牙搜索结果回调
    private inner class BlueScanCallback : ScanCallback() {

        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            super.onScanResult(callbackType, result)
            // Only the first result of a scan sets the time, which getBlueTooth measures its 10 s
            // timeout from.
            if (blueScanTime <= 0) {
                blueScanTime = System.currentTimeMillis()           //记录蓝牙扫描的开始时间
            }

            /**
             *
             * 判断蓝牙名称,发现所需对象自动连接
             * */
            if (result?.device?.name.equals(Utils.getDummyid())) {   //判断蓝牙名称是否匹配
                // closeConn runs before the new GATT object replaces the reference in
                // mBluetoothGatt.
                Application.getJWebClientService().closeConn()
                UIToast.showMessage("蓝牙连接中")
                // autoConnect false requests a direct connection; the outcome is reported to the
                // service's mBluetoothGattCallback.
                Application.getJWebClientService().mBluetoothGatt = result?.device?.connectGatt(Application.getInstance(), false, Application.getJWebClientService().mBluetoothGattCallback)
                //停止搜索
                val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
                // blueScanTime stays set after this stop. One getBlueTooth call after the 10 s
                // window resets it, and a further call scans again.
                defaultAdapter.getBluetoothLeScanner().stopScan(blueScanCallback)
            }
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>?) {
            super.onBatchScanResults(results)
        }
    }

    /**双重校验锁*/
    companion object {
        /**
         * Lazy SYNCHRONIZED creation builds the single instance on first access under a lock; the
         * constructor is private.
         */
        val blueUtils:BlueUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BlueUtils()
        }
    }

}
