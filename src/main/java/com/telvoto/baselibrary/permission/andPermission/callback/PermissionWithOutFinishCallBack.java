package com.telvoto.baselibrary.permission.andPermission.callback;

/**
 * Result of a permission request that leaves the requesting screen open when it is denied.
 */
public abstract class PermissionWithOutFinishCallBack extends PermissionCallBack {
}
