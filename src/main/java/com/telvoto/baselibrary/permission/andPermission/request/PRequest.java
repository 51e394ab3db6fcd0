/*
 * Holds the activity, the permissions and an optional callback until apply() hands them to
 * AndPermission's runtime request. The lambdas read the callback field only when the result
 * arrives, so the callback in place at that moment is the one called.
 */
package com.telvoto.baselibrary.permission.andPermission.request;

import android.app.Activity;

import com.telvoto.baselibrary.permission.andPermission.callback.PermissionCallBack;
import com.telvoto.baselibrary.permission.andPermission.callback.PermissionWithOutFinishCallBack;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.option.RuntimeOption;

/**
 * One runtime permission request, made through AndPermission: granted calls onSuccess; denied
 * calls onCancel and, unless the callback is a PermissionWithOutFinishCallBack, closes the screen.
 */
public class PRequest {
    private final Activity mContext;
    private final String[][] groups;
    private final String[] permissions;
    private PermissionCallBack callBack;

    /** Either groups or permissions is given, the other is null. */
    public PRequest(Activity context, String[][] groups, String[] permissions) {
        this.mContext = context;
        this.groups = groups;
        this.permissions = permissions;
    }

    public PRequest callback(PermissionCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void apply() {
        // groups takes precedence when both arrays are given; permissions is used only when groups
        // is null.
        RuntimeOption runtime = AndPermission.with(mContext).runtime();
        (groups != null ? runtime.permission(groups) : runtime.permission(permissions))
                .onGranted(granted -> {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                })
                .onDenied(denied -> {
                    if (callBack != null) {
                        callBack.onCancel();
                    }
                    // A null callback also closes the activity, since null is not a
                    // PermissionWithOutFinishCallBack; onCancel has already run by the time finish
                    // is called.
                    if (!(callBack instanceof PermissionWithOutFinishCallBack)) {
                        mContext.finish();
                    }
                })
                .start();
    }
}
