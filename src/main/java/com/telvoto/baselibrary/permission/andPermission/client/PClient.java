/*
 * Entry point for permission requests bound to one Activity. The two permission overloads build a
 * PRequest from either grouped or flat permission names and keep it in a field, and each call
 * replaces the previous one. The apply methods send a single-permission request straight through
 * XXPermissions.
 */
package com.telvoto.baselibrary.permission.andPermission.client;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.hjq.permissions.XXPermissions;
import com.telvoto.baselibrary.permission.andPermission.request.PRequest;

public class PClient {

    private PRequest request;
    private Activity mContext;

    public PClient(Activity context) {
        this.mContext = context;
    }

    public PRequest permission(@NonNull String[]... permissions) {
        request = new PRequest(mContext, permissions, null);
        return request;
    }

    public PRequest permission(@NonNull String... permissions) {
        request = new PRequest(mContext, null, permissions);
        return request;
    }

    public void applyNotification(){
        // A null callback is passed, so the result of this request is not reported back to the
        // caller.
        XXPermissions.with(mContext).permission("android.permission.NOTIFICATION_SERVICE").request(null);
    }

    public void applyInstallPackages(){
        XXPermissions.with(mContext).permission("android.permission.REQUEST_INSTALL_PACKAGES").request(null);
    }

    public void applyAlertWindow(){
        XXPermissions.with(mContext).permission("android.permission.SYSTEM_ALERT_WINDOW").request(null);
    }

    public void applySetting(){
        XXPermissions.with(mContext).permission("android.permission.WRITE_SETTINGS").request(null);
    }


}
