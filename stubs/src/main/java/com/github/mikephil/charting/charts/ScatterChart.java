/** Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app's callers: a scatter chart and the shapes its points take. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

public class ScatterChart extends BarLineChartBase<ScatterData> {
    /**
     * Only two shapes exist in this stub; MPAndroidChart also offers triangle, cross, X and
     * chevron shapes.
     */
    public enum ScatterShape { SQUARE, CIRCLE }

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScatterChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas, RectF c) {
        for (IScatterDataSet set : mData.getDataSets()) drawScatterSet(canvas, set, c);
    }
}
