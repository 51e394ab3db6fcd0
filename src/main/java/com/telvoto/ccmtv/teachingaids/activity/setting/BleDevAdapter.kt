/*
 * Runs a BLE scan and lists each named device once, as a row with a name and a connect status.
 * Scan results go into mDevices, and on every change setData rebuilds mData from that list and
 * reports to listener whether it is empty. mHandler posts the 10 s stop on the main thread, and
 * stopScan clears it. Tapping a row's status stops the scan, keeps the name in dummy_id and hands
 * the matching device to mListener.
 */
package com.telvoto.ccmtv.teachingaids.activity.setting

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.telvoto.baselibrary.model.Bluetooth_model
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.app.Application

/**
 * 扫描到的蓝牙设备列表：点击一行的“连接”把该设备交给 mListener 去连接，列表为空时通过 listener 显示无设备提示。
 * Scanning starts as soon as the adapter is built, if Bluetooth is already on, and stops after 10 s.
 */
@SuppressLint("MissingPermission", "NotifyDataSetChanged")
class BleDevAdapter(private val mListener: OnItemClickListener, private val listener: Listener) :
    RecyclerView.Adapter<BleDevAdapter.VH>() {

    /**
     * mDevices and mData are index-aligned: mData[i] is the row for mDevices[i], and
     * onBindViewHolder relies on this.
     */
    private val mDevices = ArrayList<BluetoothDevice>()
    private val mData = ArrayList<Bluetooth_model>()
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Stops a second scan from starting and skips stopping when no scan is running.
     */
    var isScanning = false

    /** 点击连接的设备名，即假人编号；连接成功后保存 */
    var dummy_id = ""

    private val mScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val device = result.device
            // 只列出有名字的设备，同一设备只列一次
            if (device.name.isNullOrEmpty() || mDevices.contains(device)) return
            // contains uses BluetoothDevice equality, which compares addresses, so a device that
            // reports again is skipped.
            mDevices.add(device)
            setData()
        }
    }

    init {
        // If Bluetooth is off or absent when the adapter is built, nothing is scanned until
        // scanBle or reScan is called again.
        scanBle()
    }

    fun scanBle() {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled || isScanning) return
        isScanning = true
        // The stop is posted before the scan starts, so each scan ends after 10000 ms unless
        // stopScan runs sooner.
        mHandler.postDelayed({ stopScan() }, 10000)
        bluetoothAdapter.bluetoothLeScanner.startScan(mScanCallback)
    }

    fun stopScan() {
        // Removes every pending post on mHandler first, even when no scan is running, so an old
        // timed stop cannot fire later.
        mHandler.removeCallbacksAndMessages(null)
        if (!isScanning) return
        isScanning = false
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // If Bluetooth was switched off in the meantime, isScanning is still reset but the scanner
        // call is skipped; bluetoothLeScanner may be null then, hence the ?. call.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled) bluetoothAdapter.bluetoothLeScanner?.stopScan(mScanCallback)
    }

    /** 清空列表重新扫描 */
    fun reScan() {
        // Stopping first resets isScanning; without that, scanBle would return without restarting.
        stopScan()
        mDevices.clear()
        // Running setData on the empty list clears the rows and reports an empty list to listener
        // before new results arrive.
        setData()
        scanBle()
    }

    /** 按扫描到的设备和当前连接状态刷新列表 */
    fun setData() {
        mData.clear()
        mDevices.forEach {
            // A device is marked connected only while the service reports a connection and only if
            // its name matches the saved dummy id.
            val connected = Application.getJWebClientService().isConnected && it.name == Utils.getDummyid()
            mData.add(Bluetooth_model(it.name, if (connected) "已连接" else "连接", it.address))
        }
        notifyDataSetChanged()
        listener.shouldGone(mData.isEmpty())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.adapter_ble_dev, parent, false))

    override fun onBindViewHolder(holder: VH, position: Int) {
        val model = mData[position]
        holder.name.text = model.title
        holder.status.text = model.status
        // The click uses the model and position captured at bind time.
        holder.status.setOnClickListener {
            stopScan()
            dummy_id = model.title
            mListener.onItemClick(mDevices[position])
        }
    }

    override fun getItemCount(): Int = mData.size

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_ble_name)
        val status: TextView = view.findViewById(R.id.tv_ble_status)
    }
}
