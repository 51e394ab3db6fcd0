/*
 * Sets the launcher icon badge count by posting a blank notification that ShortcutBadger attaches
 * the count to. Intents are handled one at a time on the IntentService worker thread, and each one
 * replaces the notification posted by the one before.
 */
package com.telvoto.baselibrary.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.telvoto.baselibrary.R;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeIntentService extends IntentService {

    private NotificationManager mNotificationManager;
    private int notificationId = 0;

    public BadgeIntentService() {
        super("BadgeIntentService");
    }

    /**
     * The manager is set before super.onStart hands the intent to the worker thread, so it is set
     * before any intent is handled.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null && mNotificationManager != null) {
            // A missing extra yields a count of 0.
            int badgeCount = intent.getIntExtra("badgeCount", 0);
            // Cancelling the old id before incrementing keeps a single badge notification: the
            // first intent cancels id 0, which was never posted, and posts id 1; the next cancels
            // 1 and posts 2.
            mNotificationManager.cancel(notificationId);
            notificationId++;
            Notification notification;
            Notification.Builder builder = new Notification.Builder(
                    getApplicationContext())
                    .setContentTitle("")
                    .setContentText("")
                    .setSmallIcon(R.mipmap.app_icon);
            notification = builder.build();
            ShortcutBadger.applyNotification(getApplicationContext(), notification, badgeCount);
            mNotificationManager.notify(notificationId, notification);
        }
    }
}
