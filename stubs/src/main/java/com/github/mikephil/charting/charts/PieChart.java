/** Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app's callers: a pie chart. Each slice's angle is its
 * share of the total; with percent values on, its value label is that share in percent, formatted by
 * the data set's formatter (getPieLabel). A tap on a slice selects it (Highlight x = slice index).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean mRotationEnabled = true;
    private boolean mUsePercentValues = false;
    private boolean mDrawEntryLabels = true;
    private int mEntryLabelColor = Color.WHITE;
    private boolean mDrawSlicesUnderHole = false;
    private boolean mDrawHole = true;
    private float mHoleRadius = 50f;
    private int mHoleColor = Color.WHITE;
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private float[] mDrawAngles = new float[0];
    private float mTotal;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Recomputes the total and each slice's angle. */
    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        mData.notifyDataChanged();
        IPieDataSet set = mData.getDataSetByIndex(0);
        int count = set == null ? 0 : set.getEntryCount();
        mTotal = 0f;
        for (int i = 0; i < count; i++) mTotal += Math.abs(set.getEntryForIndex(i).getY());
        mDrawAngles = new float[count];
        for (int i = 0; i < count; i++) {
            mDrawAngles[i] = mTotal == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getY()) / mTotal * 360f;
        }
    }

    public float[] getDrawAngles() {
        return mDrawAngles;
    }

    /** The value a slice's label shows: its share in percent when percent values are on. */
    public float getLabelValue(int index) {
        float value = mData.getDataSetByIndex(0).getEntryForIndex(index).getY();
        return mUsePercentValues && mTotal != 0f ? Math.abs(value) / mTotal * 100f : value;
    }

    public boolean isRotationEnabled() {
        return mRotationEnabled;
    }

    /**
     * The flag is only stored in this stub: no drag gesture ever turns the pie, while
     * MPAndroidChart rotates it by touch when rotation is enabled.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /**
     * This setting is stored but never read in this stub, so the hole is always painted over the
     * slices. In MPAndroidChart it controls whether slices are drawn in the hole area.
     */
    public void setDrawSlicesUnderHole(boolean enabled) {
        mDrawSlicesUnderHole = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public float getHoleRadius() {
        return mHoleRadius;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadius;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    /** On a pie, x is the index of the slice. */
    @Override
    public void highlightValue(float x, int dataSetIndex) {
        IPieDataSet set = mData == null ? null : mData.getDataSetByIndex(dataSetIndex);
        int index = (int) x;
        if (set == null || !set.isHighlightEnabled() || index < 0 || index >= set.getEntryCount()) {
            selectEntry(null, dataSetIndex);
            return;
        }
        PieEntry e = set.getEntryForIndex(index);
        mHighlight = new Highlight(index, e.getY(), dataSetIndex);
        invalidate();
        if (mSelectionListener != null) mSelectionListener.onValueSelected(e, mHighlight);
    }

    @Override
    protected void highlightTouch(float px, float py) {
        RectF oval = pieRect();
        float dx = px - oval.centerX(), dy = py - oval.centerY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        // A tap inside the hole, or beyond the radius, clears the selection instead of picking a
        // slice.
        if (distance > oval.width() / 2 || (mDrawHole && distance < oval.width() / 2 * mHoleRadius / 100f)) {
            selectEntry(null, 0);
            return;
        }
        // The atan2 angle is shifted by 90 degrees so it is measured clockwise from the top, where
        // drawChart starts its first slice at -90. For example, a tap straight below the centre
        // gives 90 + 90 = 180 degrees.
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360 + 90) % 360);
        float start = 0f;
        for (int i = 0; i < mDrawAngles.length; i++) {
            if (angle < start + mDrawAngles[i]) {
                highlightValue(i, 0);
                return;
            }
            start += mDrawAngles[i];
        }
        selectEntry(null, 0);
    }

    private RectF pieRect() {
        float left = getPaddingLeft() + mExtraLeft, top = getPaddingTop() + mExtraTop;
        float right = getWidth() - getPaddingRight() - mExtraRight, bottom = getHeight() - getPaddingBottom() - mExtraBottom - textPx(20f);
        float radius = Math.max(Math.min(right - left, bottom - top) / 2f * 0.7f, 0f);
        float cx = (left + right) / 2f, cy = (top + bottom) / 2f;
        return new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        IPieDataSet set = mData.getDataSetByIndex(0);
        if (set == null) return;
        RectF oval = pieRect();
        float radius = oval.width() / 2f;
        float start = -90f;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mDrawAngles.length; i++) {
            float sweep = mDrawAngles[i] * mPhaseY;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, start + set.getSliceSpace() / 2f, Math.max(sweep - set.getSliceSpace(), 0f), true, mPaint);
            start += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            mPaint.setAlpha(100);
            canvas.drawCircle(oval.centerX(), oval.centerY(), radius * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(oval.centerX(), oval.centerY(), radius * mHoleRadius / 100f, mPaint);
            if (mDrawCenterText && mCenterText.length() > 0) {
                mPaint.setColor(Color.BLACK);
                mPaint.setTextAlign(Paint.Align.CENTER);
                mPaint.setTextSize(textPx(12f));
                canvas.drawText(mCenterText.toString(), oval.centerX(), oval.centerY(), mPaint);
            }
        }
        drawLabels(canvas, set, oval);
    }

    private void drawLabels(Canvas canvas, IPieDataSet set, RectF oval) {
        float radius = oval.width() / 2f;
        boolean outside = set instanceof PieDataSet && ((PieDataSet) set).getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        ValueFormatter formatter = set.getValueFormatter() != null ? set.getValueFormatter() : mDefaultValueFormatter;
        float start = -90f;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mDrawAngles.length; i++) {
            double mid = Math.toRadians(start + mDrawAngles[i] * mPhaseY / 2f);
            start += mDrawAngles[i] * mPhaseY;
            float r = outside ? radius * 1.2f : radius * (1f + mHoleRadius / 100f) / 2f;
            float x = oval.centerX() + (float) (r * Math.cos(mid)), y = oval.centerY() + (float) (r * Math.sin(mid));
            if (outside && set instanceof PieDataSet) {
                PieDataSet pieSet = (PieDataSet) set;
                mPaint.setColor(pieSet.getValueLineColor());
                mPaint.setStrokeWidth(pieSet.getValueLineWidth());
                float r1 = radius * pieSet.getValueLinePart1OffsetPercentage() / 100f;
                // The value line is one straight segment from the part-1 offset to the label point
                // in this stub. MPAndroidChart draws a bent two-part line whose segment lengths
                // are set on the data set.
                canvas.drawLine(oval.centerX() + (float) (r1 * Math.cos(mid)), oval.centerY() + (float) (r1 * Math.sin(mid)), x, y, mPaint);
            }
            PieEntry e = set.getEntryForIndex(i);
            if (set.isDrawValuesEnabled()) {
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(textPx(set.getValueTextSize()));
                canvas.drawText(formatter.getPieLabel(getLabelValue(i), e), x, y, mPaint);
            }
            if (mDrawEntryLabels && e.getLabel() != null) {
                mPaint.setColor(mEntryLabelColor);
                mPaint.setTextSize(textPx(10f));
                canvas.drawText(e.getLabel(), x, y + textPx(12f), mPaint);
            }
        }
    }

    /** The legend lists the slices by label and colour. */
    @Override
    protected List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        IPieDataSet set = mData.getDataSetByIndex(0);
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            entries.add(new Object[]{e.getLabel(), set.getColor(i)});
        }
        return entries;
    }
}
