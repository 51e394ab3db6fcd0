package com.telvoto.ccmtv.teachingaids.activity.setting

import android.app.Activity
import android.content.Context

import androidx.core.app.ActivityCompat

/**
 * Explains why the missing permissions (permissionName, for the scene) are needed, with the base
 * dialog's title and content; continue requests them from the activity with request code 111,
 * whose result the activity handles.
 */
class PermissionDialog(
    context: Context,
    private val permissions: Array<String>,
    permissionName: StringBuffer,
    scene: String,
    private val activity: Activity,
    title: String,
    content: String
) : com.telvoto.baselibrary.dialog.PermissionDialog(context, title, content) {

    override fun onViewClick() {
        dismiss()
        ActivityCompat.requestPermissions(activity, permissions, 111)
    }

    override fun onCancelClick() {
    }
}
