/*
 * Opens the system app details screen. The package: URI built from activity.getPackageName() picks
 * which app's page is shown, here the caller's own.
 */
package com.telvoto.ccmtv.teachingaids.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到系统中本应用的设置页（权限管理）
 */
public class JumpPermissionManagement {

    public static void GoToSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
