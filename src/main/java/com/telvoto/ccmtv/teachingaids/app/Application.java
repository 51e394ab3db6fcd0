package com.telvoto.ccmtv.teachingaids.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.telvoto.baselibrary.base.BaseApplication;
import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.ccmtv.teachingaids.websocket.JWebSocketClientService;
import com.telvoto.ccmtv.teachingaids.websocket.ServiceUtil;

/**
 * The application: holds the bound websocket service, through which every screen talks to the
 * backend, and the connection mode of the manikin.
 */
public class Application extends BaseApplication {

    private static Application instance;

    /** The running websocket service, set once it is bound (see checkService). */
    public static JWebSocketClientService jWebClientService;

    /** 1 Bluetooth, 2 WiFi */
    public int MODE = 1;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof JWebSocketClientService.JWebSocketClientBinder) {
                jWebClientService = ((JWebSocketClientService.JWebSocketClientBinder) service).getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            jWebClientService = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The user has already answered the foreground-service prompt of the login screen.
        if (Utils.getForegroundService()) {
            checkService();
        }
    }

    public static Application getInstance() {
        return instance;
    }

    public static JWebSocketClientService getJWebClientService() {
        return jWebClientService;
    }

    /**
     * 发送消息: hands the text to the running websocket service; without one it is dropped.
     */
    public static void sendMsg(String msg) {
        if (jWebClientService != null) {
            jWebClientService.sendMsg(msg);
        }
    }

    /**
     * 启动并绑定websocket服务
     */
    public void checkService() {
        Intent intent = new Intent(this, JWebSocketClientService.class);
        if (!ServiceUtil.INSTANCE.isServiceRunning(JWebSocketClientService.class.getName(), this)) {
            startService(intent);
        }
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
}
