/**
 * Stand-in for the imooc base library's NotificationHelper (com.imooc.lib_base.helper), written for
 * this app's callers: builds the notification a foreground service runs under, on its own channel,
 * for the running application.
 */
package com.imooc.lib_base.helper;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.ApplicationInfo;

public final class NotificationHelper {
    public static final NotificationHelper INSTANCE = new NotificationHelper();
    public static final String CHANNEL_ID = "service_channel";

    private NotificationHelper() {
    }

    /** A notification on the service channel (made if missing), titled with the app's name. */
    public Notification bindService() {
        Application app = ActivityThread.currentApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "后台服务", NotificationManager.IMPORTANCE_LOW));
        }
        ApplicationInfo info = app.getApplicationInfo();
        return new Notification.Builder(app, CHANNEL_ID)
                .setSmallIcon(info.icon != 0 ? info.icon : android.R.drawable.stat_notify_sync)
                .setContentTitle(info.loadLabel(app.getPackageManager()))
                .setContentText("服务运行中")
                .setOngoing(true)
                .build();
    }
}
