/** Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app's callers: a chart of line and scatter series drawn in the set draw order. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    private DrawOrder[] mDrawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) mDrawOrder = order;
    }

    @Override
    protected void drawData(Canvas canvas, RectF c) {
        // Only line and scatter series are drawn in this stub, so bar, bubble and candle entries
        // in the draw order are skipped; MPAndroidChart renders those kinds as well.
        for (DrawOrder order : mDrawOrder) {
            if (order == DrawOrder.LINE && mData.getLineData() != null) {
                for (ILineDataSet set : mData.getLineData().getDataSets()) drawLineSet(canvas, set, c);
            } else if (order == DrawOrder.SCATTER && mData.getScatterData() != null) {
                for (IScatterDataSet set : mData.getScatterData().getDataSets()) drawScatterSet(canvas, set, c);
            }
        }
    }
}
