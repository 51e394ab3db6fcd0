/** Stand-in for ImageSelector (com.yuyh.library.imgsel), written for this app's callers: dp to px. */
package com.yuyh.library.imgsel.utils;

import android.content.Context;

public class DisplayUtils {
    /** The dp value in px on this screen, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
