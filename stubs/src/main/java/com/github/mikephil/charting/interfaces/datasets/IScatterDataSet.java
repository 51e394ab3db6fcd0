/** Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app's callers: a data set of scatter points: their shape and size. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.Entry;

public interface IScatterDataSet extends IDataSet<Entry> {
    float getScatterShapeSize();

    ScatterChart.ScatterShape getScatterShape();
}
