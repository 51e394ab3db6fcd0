/*
 * Runs a foreground service that holds one WebSocket connection and one Bluetooth GATT connection,
 * and relays both onto a single in-process broadcast. onCreate shows the foreground notification
 * and opens the socket on a worker thread. onStartCommand schedules a heartbeat on the main-thread
 * Handler; every 30 s it pings the server, reconnects a closed client or builds a new one. Socket
 * text other than a forced logoff, and every Bluetooth event, go out as a string in the "message"
 * extra of ServiceUtil.ACTION. Bluetooth calls need a device chosen through onItemClickListener,
 * and getGattService checks the shared isConnected flag before each notify, read and write.
 */
package com.telvoto.ccmtv.teachingaids.websocket

import android.annotation.SuppressLint
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.telvoto.baselibrary.toast.UIToast
import com.telvoto.baselibrary.utils.LogUtil
import com.telvoto.baselibrary.utils.RxActivityUtils
import com.telvoto.baselibrary.utils.Utils
import com.telvoto.ccmtv.teachingaids.R
import com.telvoto.ccmtv.teachingaids.activity.account.LoginActivity
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_AIRWAY_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_BLOW_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_BUTTON_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_CHAR_READ_NOTIFY_DESCRIPTOR
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_NETCONNECTED_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_PRESS_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_PULSE_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_PUPIL_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_SERVER_CONNECTED_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_SERVICE
import com.telvoto.ccmtv.teachingaids.activity.mould.blue.UUID_WORK_MODEL_NOTIFY
import com.telvoto.ccmtv.teachingaids.activity.setting.OnItemClickListener
import com.telvoto.ccmtv.teachingaids.app.Application

import java.net.URI
import java.util.Arrays
import java.util.UUID

import org.java_websocket.exceptions.WebsocketNotConnectedException
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject

/**
 * 说明：保持服务的稳定连接
 */
class JWebSocketClientService : Service() {

    val TAG = "蓝牙"
    /**
     * The live socket, or null after closeConnect; the heartbeat, sendMsg and reconnectWs all read
     * it, and the heartbeat replaces it with a fresh instance when it finds null.
     */
    var client: JWebSocketClient? = null
    /**
     * Returned from onBind, so a bound component in the same process gets this service instance
     * directly.
     */
    private val mBinder = JWebSocketClientBinder()

    companion object {
        // The notification id shared by every startForeground call here, including the one in
        // GrayInnerService.
        private const val GRAY_SERVICE_ID = 1001

        //正式环境
        private const val url = "wss://socket.example/wss"

        //心跳检测间隔
        private const val HEART_BEAT_RATE = 30 * 1000L
    }

    /**
     * The same id goes to the channel created on Android O+ and to the builder, so the
     * notification lands in that channel.
     */
    var channelId = "channelId"
    var channelName = "channelName"
    var notificationManager: NotificationManager? = null

    //与心跳相关的对象
    val mHandler = Handler()

    /**
     * Reposts itself at the end of every run, so one post from onStartCommand keeps it going until
     * onDestroy removes it.
     */
    private val heartBeatRunnable = object : Runnable {
        override fun run() {
            LogUtil.e("JWebSocketClientService", "心跳包检测websocket连接状态")
            if (client != null) {
                if (client!!.isClosed) {
                    // reconnectWs removes pending heartbeat posts, but this run reposts itself
                    // right after, so the 30 s cadence continues during a reconnect.
                    reconnectWs()
                } else {
                    sendMsg(JSONObject().apply {
                        put("act", "mobileHeartbeat")
                    }.toString())
                }
            } else {
                //如果client已为空，重新初始化连接
                client = null
                // Builds a new client and starts connecting in the background; the next heartbeat
                // then finds a non-null client.
                initSocketClient()
            }
            //每隔一定的时间，对长连接进行一次心跳检测
            mHandler.postDelayed(this, HEART_BEAT_RATE)
        }
    }


    /**
     * 初始化websocket连接
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun initSocketClient() {
        // The system property teachingaids.ws (a ws:// URL) points runs and tests at this machine.
        val uri = URI(System.getProperty("teachingaids.ws", url))
        // Each call makes a new client object; the previous reference, if any, is simply
        // overwritten.
        client = object : JWebSocketClient(uri) {
            override fun onMessage(message: String) {
                LogUtil.e("JWebSocketClientService", "收到的消息Base：$message")
                // The text must parse as a JSON object, and an object without an "act" key is
                // dropped.
                val jsonObject = JSONObject(message)
                val act = "act";
                if (!jsonObject.has(act)) {
                    return
                }
                if (jsonObject.getString(act) == "mnjjForcedLogoff") {
                    // The socket callback does not run on the main thread, so the activity and
                    // toast work is posted to mHandler, which was created on the main thread with
                    // the service.
                    mHandler.post {
                        RxActivityUtils.finishAllActivity()
                        // NEW_TASK is needed because the activity is started from a Service
                        // context, not from an activity.
                        startActivity(Intent(applicationContext, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        UIToast.showMessage(jsonObject.getString("msg"))
                    }
                    return;
                }
                // Any other act is forwarded unchanged, so listeners must read "act" from the raw
                // text themselves.
                sendBroadcast(message)
            }

            override fun onOpen(handshakedata: ServerHandshake) {
                super.onOpen(handshakedata)
                LogUtil.e("JWebSocketClientService", "websocket连接成功")
                // On each open, including reopens after reconnectWs, the server is told the stored
                // uid; with an empty uid nothing is sent.
                if (Utils.getUid().isNotEmpty()) {
                    sendMsg(JSONObject().apply {
                        put("act", "rebindUid")
                        put("uid", Utils.getUid())
                    }.toString())
                }


            }
        }
        connect()
    }

    /**
     * The common outlet for socket messages and Bluetooth events alike, so receivers tell them
     * apart only by the "act" field in the text.
     */
    private fun sendBroadcast(str: String) {
        val intent = Intent(ServiceUtil.ACTION)
        intent.putExtra("message", str)
        LocalBroadcastManager.getInstance(Application.getInstance()).sendBroadcast(intent)
    }

    inner class JWebSocketClientBinder : Binder() {
        //定义Binder类
        val service: JWebSocketClientService
            get() =
                this@JWebSocketClientService
    }

    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()
        // Runs before initSocketClient, so the service is in the foreground before any network
        // work starts.
        startForegroundService()
        initSocketClient()
    }

    /**
     * 开启通知栏显示
     */
    private fun startForegroundService() {
        // Android O+ needs the channel to exist before a notification that names it is posted.
        notificationManager = getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            notificationManager?.createNotificationChannel(channel)
        }
        startForeground(GRAY_SERVICE_ID, notification)
    }

    /**
     * A getter, so each read builds a new Notification; on O+ it is bound to channelId.
     */
    private val notification: Notification
        get() {
            val builder = Notification.Builder(this)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle("示例模拟教具")
                .setContentText("正在运行...")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(channelId)
            }
            return builder.build()
        }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Removing first means repeated start commands reset the timer instead of stacking several
        // loops.
        mHandler.removeCallbacks(heartBeatRunnable)
        mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE)
        //开启心跳检测保活机制
        startService()
        //CPU一直唤醒
        acquireWakeLock()
        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // delivers a null intent. Every call here drops the pending heartbeat before posting it,
        // so one heartbeat loop runs.
        return START_STICKY
    }

    /**
     * 灰色保活：设置service为前台服务，提高优先级
     */
    private fun startService() {
        // The else branch covers SDK 19 through 24 (KITKAT to N); for example SDK 23 also starts
        // GrayInnerService, while SDK 26 only calls startForeground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            startForeground(GRAY_SERVICE_ID, notification)
        } else {
            //Android4.4 - Android7.0，隐藏Notification上的图标
            startService(Intent(this, GrayInnerService::class.java))
            startForeground(GRAY_SERVICE_ID, notification)
        }
    }

    override fun onDestroy() {
        // The heartbeat is stopped before closeConnect; otherwise a run after the client is nulled
        // would take the null branch and open a new socket.
        mHandler.removeCallbacks(heartBeatRunnable)
        wakeLock?.release()
        closeConnect()
        super.onDestroy()
    }


    /**
     * 灰色保活
     */
    class GrayInnerService : Service() {
        override fun onBind(intent: Intent): IBinder? {
            return null
        }

        /**
         * Briefly takes the foreground with the same id and an empty Notification, then calls
         * stopForeground(true) to remove it and stopSelf to stop.
         */
        override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
            startForeground(GRAY_SERVICE_ID, Notification())
            stopForeground(true)
            stopSelf()
            return super.onStartCommand(intent, flags, startId)
        }
    }

    private fun connect() {
        // connectBlocking waits for the handshake, so it runs on its own thread to keep the main
        // thread free; an interrupt only prints a stack trace.
        object : Thread() {
            override fun run() {
                try {
                    client!!.connectBlocking()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    /**
     * 发送消息
     * @param msg
     */
    fun sendMsg(msg: String) {
        // With no client the message is silently dropped; a client that is not open throws
        // WebsocketNotConnectedException, which is caught and printed, so callers never see a
        // failure.
        if (null != client) {
            LogUtil.e("JWebSocketClientService", "发送的消息：$msg")
            try {
                client!!.send(msg)
            } catch (e: WebsocketNotConnectedException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 收到消息，处理消息
     * @param msg
     */
    private fun sendNotification(msg: String) {
        // Only writes the message to the log; no notification is posted.
        LogUtil.e("JWebSocketClientService", msg)
    }


    /**
     * 断开连接
     */
    private fun closeConnect() {
        try {
            if (null != client) {
                client!!.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even when close throws, so after this call client is always null.
            client = null
        }
    }


    /**
     * 检测是否锁屏，并在通知栏显示消息
     */
    private fun checkLockAndShowNotification(message: String) {
        //管理锁屏的一个服务
        val km: KeyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // When the keyguard is up and the screen is off, a bright wake lock with
        // ACQUIRE_CAUSES_WAKEUP turns the screen on and is released at once; both branches then
        // hand the text to sendNotification.
        if (km.inKeyguardRestrictedInputMode()) {
            //锁屏
            //获取电源管理器对象
            val pm: PowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!pm.isScreenOn) {
                @SuppressLint("InvalidWakeLockTag") val wl: PowerManager.WakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP or PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright")
                wl.acquire() //点亮屏幕
                wl.release() //任务结束后释放
            }
            sendNotification(message)
        } else {
            sendNotification(message)
        }
    }

    /**
     * A partial CPU wake lock held from the first onStartCommand until onDestroy releases it.
     */
    var wakeLock: PowerManager.WakeLock? = null

    @SuppressLint("InvalidWakeLockTag")
    private fun acquireWakeLock() {
        // Creates and acquires the CPU wake lock once; later onStartCommand calls find it set and
        // skip. onDestroy releases it.
        if (null == wakeLock) {
            val pm: PowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
                "PostLocationService"
            )
            if (null != wakeLock) {
                wakeLock!!.acquire()
            }
        }
    }

    // 重新连接
    private fun reconnectWs() {
        // Drops pending heartbeat posts; reconnectBlocking then runs on a new thread because it
        // waits for the new handshake.
        mHandler.removeCallbacks(heartBeatRunnable)
        object : Thread() {
            override fun run() {
                try {
                    LogUtil.e("JWebSocketClientService", "开启重连")
                    client!!.reconnectBlocking()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }.start()
    }

    /**
     * The one active GATT client; closeConn disconnects and closes it but leaves the reference
     * set.
     */
    var mBluetoothGatt: BluetoothGatt? = null
    /**
     * Set only by onConnectionStateChange; getGattService refuses every service lookup while it is
     * false.
     */
    var isConnected = false

    /**
     * 弹窗选中某一个设备后去连接
     */
    val onItemClickListener = OnItemClickListener {
        // Closes any earlier GATT first, so a new pick never leaves two connections open.
        closeConn()
        // autoConnect false asks for a direct connection now, not a background wait for the device
        // to appear.
        mBluetoothGatt = it!!.connectGatt(this@JWebSocketClientService, false, mBluetoothGattCallback)
        LogUtil.e(TAG, String.format("与[%s]开始连接............", it))
    }

    var mBluetoothGattCallback = object : BluetoothGattCallback() {
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {//连接设备／断开连接都会触发此方法
            val device: BluetoothDevice = gatt.device
            // Only a successful connect goes on to service discovery and a 100-byte MTU request;
            // every other status or state closes the GATT.
            if (status == BluetoothGatt.GATT_SUCCESS && (newState == BluetoothProfile.STATE_CONNECTED)) {
                gatt.discoverServices()  // 连接成功后，发现服务
                gatt.requestMtu(100)
                isConnected = true
            } else {
                isConnected = false
                closeConn()
            }
            // Example: status GATT_SUCCESS with STATE_DISCONNECTED goes to the else branch below
            // and broadcasts connect_break; a failing status broadcasts connect_break and also
            // toasts the status code.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> {

                    }
                    else -> {
                        sendBroadcast("{'act':'connect_break','name':'${device.name}','code':'1'}")
                        isConnected = false
                    }
                }
            } else {
                sendBroadcast("{'act':'connect_break','name':'${device.name}','code':'1'}")
                isConnected = false
                UIToast.showMessage(String.format("与%s连接出错,错误码:$status", device.name))
            }

        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {//当设备可用的服务列表时调用
            // connect_success goes out only on a successful discovery, but the notify chain below
            // starts either way; if the service is missing, getGattService toasts and the chain
            // stops.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendBroadcast("{'act':'connect_success','name':'${gatt.device.name}','code':'1'}")
            }
            val device: BluetoothDevice = gatt.device
            LogUtil.e(TAG, String.format("onServicesDiscovered:%s,%s,%s", device.name, device.address, status))
            // Enables notify on the five streaming characteristics that onCharacteristicChanged
            // forwards, one at a time: GATT keeps one operation pending, so onDescriptorWrite
            // writes the next descriptor once this one is done.
            setNotify(UUID_BLOW_NOTIFY)
        }

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val uuid = characteristic.uuid
            // Reads only the first byte, so the value must be at least one byte long; the byte is
            // made unsigned, e.g. 0xFF is -1 as a Byte and becomes "255".
            val value = unsignedByteToInt(characteristic.value[0]).toString()
            LogUtil.e(TAG + "收到数据", String.format("onCharacteristicRead:%s,%s,%s,%s,%s", gatt.device.name, gatt.device.address, uuid, value, status))
            // 根据特征值的 UUID 分别转发读取到的数据
            if (uuid == UUID_PUPIL_NOTIFY) {
                sendBroadcast("{'act':CPR_pupil_status_set,'code':'1','data':$value}")
            }
            if (uuid == UUID_PULSE_NOTIFY) {
                sendBroadcast("{'act':CPR_heart_status_set,'code':'1','data':$value}")
            }
            if (uuid == UUID_NETCONNECTED_NOTIFY) {
                sendBroadcast("{'act':CPR_wifi,'code':'1','data':${value}}")
            }
            LogUtil.e(TAG, "读取Characteristic[" + uuid + "]:\n" + value)
        }

        // Fires after a write from write(); the value written is echoed back as the matching act.
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            val uuid = characteristic.uuid
            val value = unsignedByteToInt(characteristic.value[0]).toString()
            LogUtil.e(TAG, String.format("onCharacteristicWrite:%s,%s,%s,%s,%s", gatt.device.name, gatt.device.address, uuid, value, status))
            //UUID_WORK_MODEL_NOTIFY
            if (uuid == UUID_WORK_MODEL_NOTIFY) {
                // Work-mode byte 1 reports start and 0 reports end; any other value sends nothing.
                if (value == "1") {
                    sendBroadcast("{'act':CPR_setRobotStart,'code':'1'}")
                }
                if (value == "0") {
                    sendBroadcast("{'act':CPR_setRobotEnd,'code':'1'}")
                }
            }
            if (uuid == UUID_PUPIL_NOTIFY) {
                sendBroadcast("{'act':CPR_pupil_status_set_set,'code':'1','data':$value}")
            }
            if (uuid == UUID_PULSE_NOTIFY) {
                sendBroadcast("{'act':CPR_heart_status_set_set,'code':'1','data':$value}")
            }
            LogUtil.e(TAG, "写入Characteristic[" + uuid + "]:\n" + value)
        }

        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            // 蓝牙设备每次上报数据时 这里会接到具体的回调 具体参照的 UUID 去 数据表进行解析
            val uuid = characteristic.uuid
            if (uuid == UUID_PRESS_NOTIFY) { //实时数据
                // The whole payload goes out as signed bytes, e.g. bytes 0x01,0xFE give "[1, -2]",
                // inserted unquoted as the data field.
                val vale = Arrays.toString(characteristic.value)
                sendBroadcast("{'act':CPR_R_press_data_up,'code':'1','data':$vale}")
            }
            if (uuid == UUID_BLOW_NOTIFY) {
                val vale = Arrays.toString(characteristic.value)
                sendBroadcast("{'act':CPR_R_blow_data_up,'code':'1','data':$vale}")
            }
            if (uuid == UUID_AIRWAY_NOTIFY) {
                val vale = Arrays.toString(characteristic.value)
                sendBroadcast("{'act':CPR_R_airway_data_up,'code':'1','data':$vale}")
            }
            if (uuid == UUID_BUTTON_NOTIFY) {
                val vale = Arrays.toString(characteristic.value)
                sendBroadcast("{'act':CPR_R_button_data_up,'code':'1','data':$vale}")
            }
            // The server-connected notification is logged only, not broadcast.
            if (uuid == UUID_SERVER_CONNECTED_NOTIFY) {
                val vale = Arrays.toString(characteristic.value)
                LogUtil.e("读取是否连接服务", vale)
            }
            LogUtil.e(TAG, "通知Characteristic[" + uuid + "]:\n" + Arrays.toString(characteristic.value))
        }

        override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            val uuid = descriptor.uuid
            val value = Arrays.toString(descriptor.value)
            LogUtil.e(TAG, String.format("onDescriptorRead:%s,%s,%s,%s,%s", gatt.device.name, gatt.device.address, uuid, value, status))
            LogUtil.e(TAG, "读取Descriptor[" + uuid + "]:\n" + value)
        }

        // Each finished descriptor write starts the next notify in the order blow, press, airway,
        // button, server-connected; the write status is not checked, so the chain continues after
        // a failed write.
        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            val uuid = descriptor.uuid
            val value = Arrays.toString(descriptor.value)
            LogUtil.e(TAG, String.format("onDescriptorWrite:%s,%s,%s,%s,%s", gatt.device.name, gatt.device.address, uuid, value, status))
            LogUtil.e(TAG, "写入Descriptor[" + uuid + "]:\n" + value)
            when (descriptor.characteristic.uuid) {
                UUID_BLOW_NOTIFY -> setNotify(UUID_PRESS_NOTIFY)
                UUID_PRESS_NOTIFY -> setNotify(UUID_AIRWAY_NOTIFY)
                UUID_AIRWAY_NOTIFY -> setNotify(UUID_BUTTON_NOTIFY)
                // The server-connected descriptor has no branch, so the chain ends there.
                UUID_BUTTON_NOTIFY -> setNotify(UUID_SERVER_CONNECTED_NOTIFY)
            }
        }

        fun unsignedByteToInt(b: Byte): Int {
            // Masks off sign extension, so any byte maps into 0..255.
            return (b.toInt() and 0xFF)
        }
    }

    fun closeConn() {
        // disconnect ends the link and close frees the GATT client; after close this
        // mBluetoothGatt object cannot be reused.
        mBluetoothGatt?.disconnect()
        mBluetoothGatt?.close()
    }

    /**
     * Notifications need two steps: enable them on the local GATT client, then write
     * ENABLE_NOTIFICATION_VALUE to the characteristic's configuration descriptor on the device.
     */
    fun setNotify(uuid: UUID) {
        val gattService = getGattService(UUID_SERVICE)
        if (gattService != null) {
            val characteristic = gattService.getCharacteristic(uuid)
            mBluetoothGatt!!.setCharacteristicNotification(characteristic, true)
            Log.d(TAG, "setNotify: $characteristic")
            val descriptor: BluetoothGattDescriptor = characteristic.getDescriptor(UUID_CHAR_READ_NOTIFY_DESCRIPTOR)
            Log.d(TAG, "setNotify---: $descriptor")
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            // The Boolean only says whether the write was started; its result arrives later in
            // onDescriptorWrite.
            var b = mBluetoothGatt!!.writeDescriptor(descriptor)
            LogUtil.e("${uuid} 状态 ", "$b")
        }
    }

    /**
     * Returns null, with a toast, when no device is connected or the connected device lacks the
     * service; every caller skips its work on null.
     */
    fun getGattService(uuid: UUID): BluetoothGattService? {
        if (!isConnected) {
            UIToast.showMessage("没有连接")
            return null
        }
        val service = mBluetoothGatt!!.getService(uuid)
        if (service == null) {
            UIToast.showMessage("没有找到服务UUID=$uuid")
        }
        return service
    }

    /**
     * 写入数据到蓝牙
     * @param text 写入的数据
     * @param piPing 关联的UUID
     */
    fun write(text: Byte, piPing: UUID) {
        // Sends a one-byte payload; for example writing 1 to UUID_WORK_MODEL_NOTIFY later leads
        // onCharacteristicWrite to broadcast CPR_setRobotStart.
        val gattService = getGattService(UUID_SERVICE)
        if (gattService != null) {
            val characteristic: BluetoothGattCharacteristic = gattService.getCharacteristic(piPing)
            characteristic.value = byteArrayOf(text)
            mBluetoothGatt!!.writeCharacteristic(characteristic)
        }
    }

    fun write(text: String, piPing: UUID) {
        val gattService = getGattService(UUID_SERVICE)
        if (gattService != null) {
            val characteristic: BluetoothGattCharacteristic = gattService.getCharacteristic(piPing)
            // Kotlin's toByteArray encodes in UTF-8 by default, so a non-ASCII character takes
            // several bytes.
            characteristic.value = text.toByteArray()
            mBluetoothGatt!!.writeCharacteristic(characteristic)
        }
    }

    /**
     * 数据读取
     * @param piPing 关联的UUID
     */
    fun read(piPing: UUID) {
        // Works through the service instance that Application returns rather than this one; the
        // value arrives later in onCharacteristicRead.
        val jWebClientService = Application.getJWebClientService()
        val gattService = jWebClientService.getGattService(UUID_SERVICE)
        if (gattService != null) {
            val characteristic = gattService.getCharacteristic(piPing)
            Application.getJWebClientService().mBluetoothGatt!!.readCharacteristic(characteristic)
        }
    }


}
