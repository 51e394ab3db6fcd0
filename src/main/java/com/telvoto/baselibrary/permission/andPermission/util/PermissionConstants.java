/*
 * Arrays of manifest permission names asked for together in one runtime request: STORAGE for
 * reading and writing external storage, LOCATION for fine and coarse location.
 */
package com.telvoto.baselibrary.permission.andPermission.util;

import android.Manifest;

public final class PermissionConstants {

    /** Permissions that are granted together. */
    public static final class Group {
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        public static final String[] LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
    }
}
