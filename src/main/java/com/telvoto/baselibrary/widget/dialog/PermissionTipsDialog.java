package com.telvoto.baselibrary.widget.dialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Dialog that explains a permission before it is asked for.
 */
public class PermissionTipsDialog extends AppCompatDialog {

    public PermissionTipsDialog(Context context) {
        super(context);
    }
}
