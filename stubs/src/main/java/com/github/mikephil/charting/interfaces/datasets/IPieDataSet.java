/** Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app's callers: a data set of pie slices. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {
    float getSliceSpace();
}
