/** Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app's callers: the line and scatter data of a combined chart; its data sets are theirs together. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private LineData mLineData;
    private ScatterData mScatterData;

    public CombinedData() {
        super();
    }

    public void setData(LineData data) {
        mLineData = data;
        notifyDataChanged();
    }

    public void setData(ScatterData data) {
        mScatterData = data;
        notifyDataChanged();
    }

    public LineData getLineData() {
        return mLineData;
    }

    public ScatterData getScatterData() {
        return mScatterData;
    }

    @Override
    public void notifyDataChanged() {
        if (mDataSets != null) {
            mDataSets.clear();
            if (mLineData != null) mDataSets.addAll(mLineData.getDataSets());
            if (mScatterData != null) mDataSets.addAll(mScatterData.getDataSets());
        }
        super.notifyDataChanged();
    }
}
