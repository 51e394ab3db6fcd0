package com.telvoto.baselibrary.base;

import android.app.Application;

/**
 * Base of the app's Application: keeps the running instance, whose context the library's
 * stores (Utils), toasts and databases use.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
