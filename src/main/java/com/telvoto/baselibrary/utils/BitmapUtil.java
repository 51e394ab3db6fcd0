/*
 * Captures an activity's window as a bitmap and writes a bitmap to the public Pictures folder,
 * reporting the outcome with a toast.
 */
package com.telvoto.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.telvoto.baselibrary.toast.UIToast;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

    /** The whole window of the activity drawn into a bitmap. */
    public static Bitmap viewBitmap(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the bitmap as a PNG in the public Pictures folder and tells the gallery about it. */
    public static File saveBitmapPhoto(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The current milliseconds in the name keep two saves apart unless they fall in the same
        // millisecond.
        File file = new File(dir, "cpr_" + System.currentTimeMillis() + ".png");
        try {
            // If the folder cannot be made, opening the stream fails and the catch returns null.
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The scan broadcast is sent after the stream is closed, so the gallery indexes the
            // finished file.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            UIToast.showMessage("图片已经保存到相册");
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            UIToast.showMessage("图片保存失败");
            return null;
        }
    }
}
