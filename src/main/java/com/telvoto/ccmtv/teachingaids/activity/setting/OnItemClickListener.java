/*
 * Declares a callback that receives the Bluetooth device that was clicked.
 */
package com.telvoto.ccmtv.teachingaids.activity.setting;

import android.bluetooth.BluetoothDevice;

/**
 * 点击监听接口。
 */
public interface OnItemClickListener {
    void onItemClick(BluetoothDevice bluetoothDevice);
}
