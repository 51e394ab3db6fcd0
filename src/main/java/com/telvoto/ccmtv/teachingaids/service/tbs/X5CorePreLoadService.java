/*
 * Runs as a background IntentService that, on Android O and later, first puts itself in the
 * foreground using a notification from NotificationHelper and the id X5COREPRELOADSERVICE from
 * ServiceIdEnum. Each delivered intent is then handled on the worker thread by logging and calling
 * initX5.
 */
package com.telvoto.ccmtv.teachingaids.service.tbs;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;

import com.imooc.lib_base.helper.NotificationHelper;
import com.telvoto.baselibrary.utils.LogUtil;
import com.telvoto.ccmtv.teachingaids.service.tbs.enums.ServiceIdEnum;

public class X5CorePreLoadService extends IntentService {

    private static final String TAG = "X5CorePreLoadService";


    public X5CorePreLoadService() {
        super("someName");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O on, a started background service must call startForeground soon after it
        // starts, so the notification is bound here in onCreate, before any intent is handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(ServiceIdEnum.X5COREPRELOADSERVICE.id, NotificationHelper.INSTANCE.bindService());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.e("x5","开启x5service");
        initX5();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initX5() {
    }
}
