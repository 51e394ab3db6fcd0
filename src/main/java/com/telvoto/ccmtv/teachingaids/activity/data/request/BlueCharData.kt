package com.telvoto.ccmtv.teachingaids.activity.data.request

import android.bluetooth.BluetoothGattCharacteristic

/**
 * Pairs a GATT characteristic, which may be null, with its type label.
 */
data class BlueCharData(
    val blueChar: BluetoothGattCharacteristic?,
    val type: String
)
