/*
 * Hands out one shared helper whose init wraps the given activity in a new PClient on each call,
 * so the helper holds no request state of its own.
 */
package com.telvoto.baselibrary.permission.andPermission;

import android.app.Activity;

import com.telvoto.baselibrary.permission.andPermission.client.PClient;

/**
 * Entry of the permission requests: AndPermissionHelper.getInstance().init(activity)
 * .permission(...).callback(...).apply().
 */
public class AndPermissionHelper {
    private static final AndPermissionHelper INSTANCE = new AndPermissionHelper();

    public static AndPermissionHelper getInstance() {
        return INSTANCE;
    }

    public PClient init(Activity activity) {
        return new PClient(activity);
    }
}
