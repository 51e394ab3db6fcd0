/** Stand-in for XXPermissions (com.hjq.permissions), written for this app's callers: the result of a request. */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);
}
