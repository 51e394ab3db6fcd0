package com.telvoto.baselibrary.dialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Tips dialog of the hub screens, which dismiss it when they close.
 */
public class TipsDialog extends AppCompatDialog {

    public TipsDialog(Context context) {
        super(context);
    }
}
