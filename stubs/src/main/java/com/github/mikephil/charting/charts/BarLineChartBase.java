/** Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app's callers: the base of the
 * charts with x and y axes. It keeps the two y axes, the zoom/drag options and the visible x window:
 * setVisibleXRangeMaximum caps its width, moveViewToX moves its left edge (kept inside the data),
 * the view port's matrix resets it. Drawing is plain: axis lines and labels, limit lines, then each
 * series in the window.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDragXEnabled = true, mDragYEnabled = true;
    protected boolean mScaleXEnabled = true, mScaleYEnabled = true;
    protected boolean mPinchZoom = false;
    protected boolean mDrawGridBackground = false;
    protected boolean mAutoScaleMinMax = false;
    protected float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mLastTouchX;
    private float mDownX;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.RIGHT ? mAxisRight : mAxisLeft;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) return;
        mData.notifyDataChanged();
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        // Both y axes take the range of every series here; the library gives each axis only the
        // range of the series drawn against it.
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    public boolean isDragEnabled() {
        return mDragXEnabled || mDragYEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragXEnabled = enabled;
        mDragYEnabled = enabled;
    }

    public void setDragXEnabled(boolean enabled) {
        mDragXEnabled = enabled;
    }

    public void setDragYEnabled(boolean enabled) {
        mDragYEnabled = enabled;
    }

    /**
     * The scale and pinch flags are only stored: this stub has no pinch or double-tap zoom, which
     * the library offers when they are on.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * This flag is only stored: the library refits the y axes to the visible entries on each
     * redraw, while this stub keeps the ranges notifyDataSetChanged set.
     */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMax = enabled;
    }

    public void setScaleMinima(float scaleX, float scaleY) {
        mViewPortHandler.setMinimumScaleX(scaleX);
        mViewPortHandler.setMinimumScaleY(scaleY);
    }

    /** At most this much of the x axis is visible at once. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
        invalidate();
    }

    /** Moves the left edge of the visible window to xValue (as far as the data allows) and redraws. */
    public void moveViewToX(float xValue) {
        mViewPortHandler.setTransX(xValue - mXAxis.getAxisMinimum());
        invalidate();
    }

    public float getVisibleXRange() {
        float full = mXAxis.getAxisMaximum() - mXAxis.getAxisMinimum();
        float scale = Math.max(mViewPortHandler.getScaleX(), 1f);
        return Math.min(full / scale, mVisibleXRangeMaximum);
    }

    public float getLowestVisibleX() {
        float min = mXAxis.getAxisMinimum();
        float latest = mXAxis.getAxisMaximum() - getVisibleXRange();
        return Math.max(min, Math.min(min + mViewPortHandler.getTransX(), latest));
    }

    public float getHighestVisibleX() {
        return getLowestVisibleX() + getVisibleXRange();
    }

    protected RectF contentRect() {
        // Fixed dp margins set the content area here; the library measures its offsets from the
        // axis labels and the legend.
        return new RectF(getPaddingLeft() + mExtraLeft + textPx(30f), getPaddingTop() + mExtraTop + textPx(8f),
                getWidth() - getPaddingRight() - mExtraRight - textPx(mAxisRight.isEnabled() ? 30f : 8f),
                getHeight() - getPaddingBottom() - mExtraBottom - textPx(mLegend.isEnabled() ? 36f : 20f));
    }

    protected float px(float x, RectF c) {
        return c.left + (x - getLowestVisibleX()) / Math.max(getVisibleXRange(), 1e-6f) * c.width();
    }

    protected float py(float y, YAxis axis, RectF c) {
        float range = Math.max(axis.getAxisMaximum() - axis.getAxisMinimum(), 1e-6f);
        float f = (y - axis.getAxisMinimum()) / range;
        return axis.isInverted() ? c.top + f * c.height() : c.bottom - f * c.height();
    }

    protected boolean visible(Entry e) {
        return e.getX() >= getLowestVisibleX() && e.getX() <= getLowestVisibleX() + getVisibleXRange() * mPhaseX;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        RectF c = contentRect();
        if (c.width() <= 0 || c.height() <= 0) return;
        mPaint.setStyle(Paint.Style.FILL);
        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, mPaint);
        }
        drawYAxis(canvas, mAxisLeft, c, c.left, Paint.Align.RIGHT);
        drawYAxis(canvas, mAxisRight, c, c.right, Paint.Align.LEFT);
        drawXAxis(canvas, c);
        canvas.save();
        canvas.clipRect(c);
        drawData(canvas, c);
        canvas.restore();
    }

    private void drawXAxis(Canvas canvas, RectF c) {
        if (!mXAxis.isEnabled()) return;
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP || mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
        float y = top ? c.top : c.bottom;
        mPaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        mPaint.setColor(mXAxis.getAxisLineColor());
        canvas.drawLine(c.left, y, c.right, y, mPaint);
        mXAxis.computeEntries(getLowestVisibleX(), getHighestVisibleX());
        mPaint.setTypeface(mXAxis.getTypeface());
        mPaint.setTextSize(textPx(mXAxis.getTextSize()));
        mPaint.setTextAlign(Paint.Align.CENTER);
        float[] entries = mXAxis.getEntries();
        for (int i = 0; i < entries.length; i++) {
            float x = px(entries[i], c);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, c.top, x, c.bottom, mPaint);
            }
            mPaint.setColor(mXAxis.getTextColor());
            canvas.drawText(mXAxis.getFormattedLabel(i), x, top ? y - 4f : y + textPx(mXAxis.getTextSize()) + 4f, mPaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, RectF c, float x, Paint.Align align) {
        mPaint.setStrokeWidth(1f);
        for (LimitLine line : axis.getLimitLines()) {
            float y = py(line.getLimit(), axis, c);
            mPaint.setColor(line.getLineColor());
            mPaint.setStrokeWidth(line.getLineWidth());
            canvas.drawLine(c.left, y, c.right, y, mPaint);
            mPaint.setColor(line.getTextColor());
            mPaint.setTextSize(textPx(line.getTextSize()));
            boolean right = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP || line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_BOTTOM;
            boolean above = line.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT_TOP || line.getLabelPosition() == LimitLine.LimitLabelPosition.LEFT_TOP;
            mPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(line.getLabel(), right ? c.right - 4f : c.left + 4f, above ? y - 4f : y + textPx(line.getTextSize()) + 2f, mPaint);
        }
        if (!axis.isEnabled()) return;
        mPaint.setStrokeWidth(axis.getAxisLineWidth());
        mPaint.setColor(axis.getAxisLineColor());
        canvas.drawLine(x, c.top, x, c.bottom, mPaint);
        axis.computeEntries(axis.getAxisMinimum(), axis.getAxisMaximum());
        mPaint.setTypeface(axis.getTypeface());
        mPaint.setTextSize(textPx(axis.getTextSize()));
        mPaint.setTextAlign(align);
        float[] entries = axis.getEntries();
        for (int i = 0; i < entries.length; i++) {
            float y = py(entries[i], axis, c);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(axis.getGridColor());
                canvas.drawLine(c.left, y, c.right, y, mPaint);
            }
            mPaint.setColor(axis.getTextColor());
            canvas.drawText(axis.getFormattedLabel(i), align == Paint.Align.RIGHT ? x - 4f : x + 4f, y, mPaint);
        }
    }

    /** Draws the series; each chart type draws its own kind. */
    protected abstract void drawData(Canvas canvas, RectF c);

    protected void drawLineSet(Canvas canvas, ILineDataSet set, RectF c) {
        YAxis axis = getAxis(set.getAxisDependency());
        Path path = new Path();
        boolean started = false;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (!visible(e)) continue;
            float x = px(e.getX(), c), y = py(e.getY() * mPhaseY, axis, c);
            // Points join by straight segments only; the library can also draw cubic or stepped
            // lines and a fill under them.
            if (started) path.lineTo(x, y); else path.moveTo(x, y);
            started = true;
            if (set.isDrawCirclesEnabled()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleRadius(), mPaint);
            }
            drawValue(canvas, set, e, x, y);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(set.getLineWidth());
        mPaint.setColor(set.getColor());
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
    }

    protected void drawScatterSet(Canvas canvas, IScatterDataSet set, RectF c) {
        YAxis axis = getAxis(set.getAxisDependency());
        float half = set.getScatterShapeSize() / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (!visible(e)) continue;
            float x = px(e.getX(), c), y = py(e.getY() * mPhaseY, axis, c);
            mPaint.setColor(set.getColor(i));
            // Every shape other than CIRCLE is drawn as a square here; the library draws each of
            // its shapes, such as triangles and crosses.
            if (set.getScatterShape() == ScatterChart.ScatterShape.CIRCLE) canvas.drawCircle(x, y, half, mPaint);
            else canvas.drawRect(x - half, y - half, x + half, y + half, mPaint);
            drawValue(canvas, set, e, x, y);
        }
    }

    protected void drawValue(Canvas canvas, IDataSet<?> set, Entry e, float x, float y) {
        if (!set.isDrawValuesEnabled()) return;
        ValueFormatter formatter = set.getValueFormatter() != null ? set.getValueFormatter() : mDefaultValueFormatter;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(set.getValueTextColor());
        mPaint.setTextSize(set.getValueTextSize());
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(formatter.getPointLabel(e), x, y - 6f, mPaint);
    }

    /** A tap selects the entry nearest in x to the tapped point, in the first series that has one. */
    @Override
    protected void highlightTouch(float px, float py) {
        RectF c = contentRect();
        float x = getLowestVisibleX() + (px - c.left) / Math.max(c.width(), 1f) * getVisibleXRange();
        // Only the first non-empty series is searched, by x alone; the library picks the closest
        // value over all series, weighing y distance as well.
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            if (mData.getDataSetByIndex(i).getEntryCount() > 0) {
                highlightValue(x, i);
                return;
            }
        }
        selectEntry(null, -1);
    }

    /** Dragging along x moves the visible window when x dragging is on. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = mDownX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only x dragging moves the view here; y dragging and fling deceleration, which
                // the library applies, have no effect.
                if (mDragXEnabled) {
                    float dx = event.getX() - mLastTouchX;
                    float width = Math.max(contentRect().width(), 1f);
                    mViewPortHandler.setTransX(getLowestVisibleX() - mXAxis.getAxisMinimum() - dx / width * getVisibleXRange());
                    invalidate();
                }
                mLastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) < 10f) return super.onTouchEvent(event);
                return true;
            default:
                return true;
        }
    }
}
