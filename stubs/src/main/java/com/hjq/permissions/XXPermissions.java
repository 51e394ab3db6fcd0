/**
 * Stand-in for XXPermissions (com.hjq.permissions), written for this app's callers: a permission
 * request being put together for an activity; it collects the permissions named, and request asks
 * the activity for them through Android's runtime request.
 */
package com.hjq.permissions;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... names) {
        for (String name : names) {
            if (!permissions.contains(name)) permissions.add(name);
        }
        return this;
    }

    /** The callback may be null; the stand-in does not call it. */
    public void request(OnPermissionCallback callback) {
        activity.requestPermissions(permissions.toArray(new String[0]), 1025);
    }

    public List<String> getPermissions() {
        return permissions;
    }
}
