package com.telvoto.baselibrary.permission.andPermission.callback;

/**
 * Result of a permission request; when it is denied the requesting screen is closed after onCancel.
 */
public abstract class PermissionCallBack {

    public abstract void onSuccess();

    /** The permissions were denied. */
    public void onCancel() {
    }
}
