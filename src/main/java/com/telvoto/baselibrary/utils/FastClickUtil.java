package com.telvoto.baselibrary.utils;

import android.os.SystemClock;

public class FastClickUtil {
    private static long lastClickTime;

    /**
     * @return true when more than 1000ms passed since the last accepted click
     */
    public static boolean fastClick() {
        long current = SystemClock.uptimeMillis();
        if (lastClickTime >= current - 1000L) {
            return false;
        }
        lastClickTime = current;
        return true;
    }
}
