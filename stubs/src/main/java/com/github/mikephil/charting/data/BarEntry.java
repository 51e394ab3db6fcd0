/** Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app's callers: one bar, at x with height y. */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
