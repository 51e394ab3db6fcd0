package com.telvoto.ccmtv.teachingaids.activity.mould.blue

import java.util.UUID

//BLEService service id
val UUID_SERVICE = UUID.fromString("00005a5a-0000-1000-8000-00805f9b34fb")
//蓝牙启动释放特征值
/**
 * 设备连接返回
 * byte[0] - 01成功
 */
val UUID_DEVICE_NOTIFY = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb")

/**
 * 固件版本号返回
 * byte[0-n] - 当前固件版本号
 */
val UUID_DEVICE_VERSION_NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb")

/**
 * WiFi名字返回
 * byte[0-n] - WiFi名字
 */
val UUID_WIFI_NAME_NOTIFY = UUID.fromString("0000ff03-0000-1000-8000-00805f9b34fb")

/**
 * WiFi密码返回
 * byte[0-n] - WiFi密码
 */
val UUID_WIFI_PWD_NOTIFY = UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb")

/**
 * WiFi地址返回
 * byte[0-n] - WiFi地址
 */
val UUID_WIFI_ADDRESS_NOTIFY = UUID.fromString("0000ff05-0000-1000-8000-00805f9b34fb")

/**
 * 启动WiFi连接返回
 * byte[0]  -  0235 - 2/3/5
 */
val UUID_SAVE_NOTIFY = UUID.fromString("0000ff0f-0000-1000-8000-00805f9b34fb")

/**
 * 设置设备工作模式返回
 * byte[0] - 01-成功 00-失败
 */
val UUID_WORK_MODEL_NOTIFY = UUID.fromString("0000ff12-0000-1000-8000-00805f9b34fb")

/**
 * 瞳孔返回
 * byte[0] - 瞳孔1
 * byte[1] - 瞳孔2
 */
val UUID_PUPIL_NOTIFY = UUID.fromString("0000ff13-0000-1000-8000-00805f9b34fb")

/**
 * 脉搏返回
 * byte[0] - 心跳数
 */
val UUID_PULSE_NOTIFY = UUID.fromString("0000ff14-0000-1000-8000-00805f9b34fb")



/**
 * 网络连接返回
 * byte[0] - 00失败  01成功
 */
val UUID_NETCONNECTED_NOTIFY = UUID.fromString("0000ff21-0000-1000-8000-00805f9b34fb")
/**
 * 服务器连接返回
 * byte[0] - 00失败  01成功
 */
val UUID_SERVER_CONNECTED_NOTIFY = UUID.fromString("0000ff22-0000-1000-8000-00805f9b34fb")
/**
 * 设置设备控制模式返回
 * byte[0] - 0235 - 2/3/5
 */
val UUID_CONTROL_MODEL_NOTIFY = UUID.fromString("0000ff23-0000-1000-8000-00805f9b34fb")
/**
 * 客户端通知Descriptor
 */
val UUID_CHAR_READ_NOTIFY_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

/**
 * 吹气时间、流速返回
 * byte[0,1] - 吹气流速
 * byte[3,4] - 吹气时间
 * byte[6,7] - 吸气流速
 * byte[9,10] - 吸气时间
 */
val UUID_BLOW_NOTIFY = UUID.fromString("0000ff24-0000-1000-8000-00805f9b34fb")

/**
 * 按压
 * byte[0,1] - 深度
 * byte[3,4] - 频率
 */
val UUID_PRESS_NOTIFY = UUID.fromString("0000ff25-0000-1000-8000-00805f9b34fb")
/**
 * 一键急救
 */
val UUID_BUTTON_NOTIFY = UUID.fromString("0000ff26-0000-1000-8000-00805f9b34fb")
/**
 * Like the other characteristics, this uses the Bluetooth base UUID with the short id 0xff27,
 * right after the button at 0xff26. The full string must keep exactly that form, or lookups by
 * UUID will not match. As with the other notify characteristics, updates arrive only once
 * notifications are enabled through the 0x2902 client configuration descriptor.
 */
val UUID_AIRWAY_NOTIFY = UUID.fromString("0000ff27-0000-1000-8000-00805f9b34fb")
