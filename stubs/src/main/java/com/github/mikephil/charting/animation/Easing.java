/** Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app's callers: the easing curves the chart animations run with. */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public interface EasingFunction extends TimeInterpolator {
        @Override
        float getInterpolation(float input);
    }

    /** Starts by pulling slightly back below 0, then accelerates to 1. */
    public static final EasingFunction EaseInBack = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            final float s = 1.70158f;
            return input * input * ((s + 1) * input - s);
        }
    };
}
