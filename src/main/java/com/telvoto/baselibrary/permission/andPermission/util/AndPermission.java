package com.telvoto.baselibrary.permission.andPermission.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class AndPermission {

    /**
     * A content uri for the file that other apps (installer, gallery) may read, through
     * AndPermission's FileProvider (authority: package name + ".file.path.share").
     */
    public static Uri getFileUri(Context context, File file) {
        return com.yanzhenjie.permission.AndPermission.getFileUri(context, file);
    }
}
