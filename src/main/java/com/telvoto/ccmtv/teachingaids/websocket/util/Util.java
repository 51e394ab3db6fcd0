/*
 * Holds a fixed WebSocket server address and a helper that shows a message as a long toast.
 */
package com.telvoto.ccmtv.teachingaids.websocket.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 工具类
 */
public class Util {
    // WebSocket地址
    public static final String ws = "ws://203.0.113.10:8282";
    /**
     * Toast信息
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
