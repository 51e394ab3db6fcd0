/** Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app's callers: ready-made colours. */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
