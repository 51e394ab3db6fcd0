/*
 * Helpers that check whether a service is running by its class name, and that attach or detach
 * receivers for ACTION through LocalBroadcastManager so the broadcasts stay inside the app
 * process. A receiver passed to doRegisterReceiver should later go to doUnRegisterReceiver as the
 * same instance.
 */
package com.telvoto.ccmtv.teachingaids.websocket

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object ServiceUtil {

    //服务器返回的消息广播
    const val ACTION = "com.example.action"




    //判断服务是否开启
    fun isServiceRunning(strServiceName: String, context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE asks for every running service, and the match is on the fully
        // qualified class name, so a simple class name never matches.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (strServiceName == service.service.className) {
                return true
            }
        }
        // Also reached when no services are running.
        return false
    }

    /**
     * 注册广播
     * @param context
     * @param chatMessageReceiver 广播接收者
     */
    fun doRegisterReceiver(context: Context, chatMessageReceiver: BroadcastReceiver) {
        // Only intents whose action equals ACTION reach the receiver.
        val filter = IntentFilter(ACTION)

        LocalBroadcastManager.getInstance(context).registerReceiver(
            chatMessageReceiver, filter
        )
    }

    /**
     * 移除广播
     * @param context
     * @param receiver 广播接收者
     */
    fun doUnRegisterReceiver(
        context: Context,
        receiver: BroadcastReceiver
    ) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }
}
