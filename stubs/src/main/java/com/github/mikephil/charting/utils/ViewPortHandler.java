/** Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app's callers: the zoom and pan of a chart as a touch matrix. Here the
 * matrix's x translation is kept in x-value units (how far the view is moved from the start of the data),
 * and its scale never goes below the minimum the chart sets. */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {
    private final Matrix mMatrixTouch = new Matrix();
    private final float[] mValues = new float[9];
    private float mMinScaleX = 1f;
    private float mMinScaleY = 1f;

    public void setMinimumScaleX(float scale) {
        mMinScaleX = Math.max(scale, 1f);
        refresh(mMatrixTouch, null, false);
    }

    public void setMinimumScaleY(float scale) {
        mMinScaleY = Math.max(scale, 1f);
        refresh(mMatrixTouch, null, false);
    }

    /** Takes newMatrix as the touch matrix (scale kept above the minimum), redraws the chart if asked, and returns it. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        newMatrix.getValues(mValues);
        mValues[Matrix.MSCALE_X] = Math.max(mValues[Matrix.MSCALE_X], mMinScaleX);
        mValues[Matrix.MSCALE_Y] = Math.max(mValues[Matrix.MSCALE_Y], mMinScaleY);
        mMatrixTouch.setValues(mValues);
        newMatrix.set(mMatrixTouch);
        if (invalidate && chart != null) chart.invalidate();
        return newMatrix;
    }

    public float getScaleX() {
        mMatrixTouch.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    public float getTransX() {
        mMatrixTouch.getValues(mValues);
        return mValues[Matrix.MTRANS_X];
    }

    public void setTransX(float transX) {
        mMatrixTouch.getValues(mValues);
        mValues[Matrix.MTRANS_X] = transX;
        mMatrixTouch.setValues(mValues);
    }
}
