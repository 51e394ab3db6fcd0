/** Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app's callers: the base of every chart view. It keeps
 * the data, description, legend, x axis, listener and options, animates and draws plainly: the
 * no-data text while there is nothing to show, else the chart's own drawing with its legend and
 * description. A tap selects the nearest entry and tells the listener.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final ValueFormatter mDefaultValueFormatter = new ValueFormatter();
    protected OnChartValueSelectedListener mSelectionListener;
    protected Highlight mHighlight;
    protected boolean mTouchEnabled = true;
    protected boolean mDragDecelerationEnabled = true;
    protected String mNoDataText = "No chart data available.";
    protected int mNoDataTextColor = Color.rgb(247, 189, 51);
    protected float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    /** How much of the x (phaseX) and y (phaseY) extent is drawn; animations run them from 0 to 1. */
    protected float mPhaseX = 1f, mPhaseY = 1f;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public T getData() {
        return mData;
    }

    /** Shows the data: the chart recomputes its bounds and redraws. */
    public void setData(T data) {
        mData = data;
        mHighlight = null;
        if (data != null) notifyDataSetChanged();
        invalidate();
    }

    /** Recomputes the axes and everything else that follows from the data. */
    public abstract void notifyDataSetChanged();

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isDragDecelerationEnabled() {
        return mDragDecelerationEnabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextColor(int color) {
        mNoDataTextColor = color;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = left;
        mExtraTop = top;
        mExtraRight = right;
        mExtraBottom = bottom;
    }

    /** Grows the drawn extent from nothing to all, along x and y, with the easing. */
    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingFunction easing) {
        mPhaseX = 0f;
        mPhaseY = 0f;
        ValueAnimator animatorX = ValueAnimator.ofFloat(0f, 1f);
        animatorX.setDuration(durationMillisX);
        animatorX.setInterpolator(easing);
        animatorX.addUpdateListener(a -> {
            mPhaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        ValueAnimator animatorY = ValueAnimator.ofFloat(0f, 1f);
        animatorY.setDuration(durationMillisY);
        animatorY.setInterpolator(easing);
        animatorY.addUpdateListener(a -> {
            mPhaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animatorX.start();
        animatorY.start();
    }

    /** The highlighted entry, or null. */
    public Highlight getHighlighted() {
        return mHighlight;
    }

    /**
     * Selects the entry of the data set whose x is nearest to x and tells the listener; with no
     * such entry the selection is cleared and the listener hears onNothingSelected.
     */
    public void highlightValue(float x, int dataSetIndex) {
        IDataSet<? extends Entry> set = mData == null ? null : mData.getDataSetByIndex(dataSetIndex);
        Entry nearest = null;
        if (set != null && set.isHighlightEnabled()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) nearest = e;
            }
        }
        selectEntry(nearest, dataSetIndex);
    }

    protected void selectEntry(Entry e, int dataSetIndex) {
        mHighlight = e == null ? null : new Highlight(e.getX(), e.getY(), dataSetIndex);
        invalidate();
        if (mSelectionListener == null) return;
        if (e == null) mSelectionListener.onNothingSelected();
        else mSelectionListener.onValueSelected(e, mHighlight);
    }

    /** Selects what a tap at the point shows; each chart knows its own geometry. */
    protected abstract void highlightTouch(float px, float py);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            highlightTouch(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            mPaint.setColor(mNoDataTextColor);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(textPx(12f));
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        drawChart(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        if (mLegend.isEnabled()) drawLegend(canvas);
        if (mDescription.isEnabled() && mDescription.getText().length() > 0) {
            mPaint.setColor(mDescription.getTextColor());
            mPaint.setTextSize(textPx(mDescription.getTextSize()));
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - getPaddingRight() - 4f, getHeight() - getPaddingBottom() - 4f, mPaint);
        }
    }

    protected abstract void drawChart(Canvas canvas);

    /** The legend's rows: a label and its colour per series (a pie lists its slices instead). */
    protected List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            entries.add(new Object[]{set.getLabel(), set.getColor()});
        }
        return entries;
    }

    private void drawLegend(Canvas canvas) {
        float size = textPx(mLegend.getFormSize());
        float x = getPaddingLeft() + 4f;
        float y = getHeight() - getPaddingBottom() - 4f;
        mPaint.setTextSize(textPx(mLegend.getTextSize()));
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (Object[] entry : legendEntries()) {
            if (x > getWidth() * mLegend.getMaxSizePercent()) break;
            mPaint.setColor((Integer) entry[1]);
            if (mLegend.getForm() == Legend.LegendForm.CIRCLE) canvas.drawCircle(x + size / 2, y - size / 2, size / 2, mPaint);
            else if (mLegend.getForm() != Legend.LegendForm.NONE && mLegend.getForm() != Legend.LegendForm.EMPTY) canvas.drawRect(x, y - size, x + size, y, mPaint);
            x += size + textPx(mLegend.getFormToTextSpace());
            mPaint.setColor(mLegend.getTextColor());
            String label = (String) entry[0];
            canvas.drawText(label, x, y, mPaint);
            x += mPaint.measureText(label) + size;
        }
    }

    protected float textPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
