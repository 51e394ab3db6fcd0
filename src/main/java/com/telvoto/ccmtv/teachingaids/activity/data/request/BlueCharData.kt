package com.telvoto.ccmtv.teachingaids.activity.data.request

import android.bluetooth.BluetoothGattCharacteristic

/**
 * Pairs a GATT characteristic, which may be null, with its type label. value holds the bytes a
 * write sends; it is not part of equality.
 */
data class BlueCharData(
    val blueChar: BluetoothGattCharacteristic?,
    val type: String
) {
    var value: ByteArray? = null
}
