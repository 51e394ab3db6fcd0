package com.telvoto.baselibrary.toast;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.telvoto.baselibrary.base.BaseApplication;

/**
 * Short toasts on the application context; calls from other threads (websocket, Bluetooth
 * callbacks) are posted to the main thread.
 */
public class UIToast {

    public static void showMessage(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showMessage(msg));
        }
    }

    public static void showMessage(int resId) {
        showMessage(BaseApplication.getInstance().getString(resId));
    }
}
