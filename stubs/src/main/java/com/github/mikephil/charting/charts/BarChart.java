/** Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app's callers: a bar chart; each entry is a bar from the axis base up to its value. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    /** Width of a bar in x units. */
    private static final float BAR_WIDTH = 0.85f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas, RectF c) {
        mPaint.setStyle(Paint.Style.FILL);
        for (IBarDataSet set : mData.getDataSets()) {
            YAxis axis = getAxis(set.getAxisDependency());
            float base = py(Math.max(axis.getAxisMinimum(), 0f), axis, c);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (!visible(e)) continue;
                // Bars are a fixed 0.85 wide here; in the library the width comes from the bar
                // data, where 0.85 is only the default.
                float left = px(e.getX() - BAR_WIDTH / 2, c), right = px(e.getX() + BAR_WIDTH / 2, c);
                float top = py(e.getY() * mPhaseY, axis, c);
                mPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), mPaint);
                drawValue(canvas, set, e, (left + right) / 2, top);
            }
        }
    }
}
