/*
 * Paints divider lines for a RecyclerView: getItemOffsets reserves size pixels below each item
 * (vertical) or to its right (horizontal), and onDraw fills rectangles of the chosen color into
 * that space. Every constructor goes through init, which checks the orientation and builds the
 * Paint. A nonzero mSpanCount switches both draw methods to grid-style drawing, margin insets only
 * the vertical lines, and the static currentChildSize, shared by all instances, can add one extra
 * line in drawVertical.
 */
package com.telvoto.ccmtv.teachingaids.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint;
    private int size;
    private int mSpanCount = 0;
    private int margin = 0;
    /**
     * Static, so one value is shared by every decoration; only the value 2 changes drawing, and
     * the default 100 leaves it off.
     */
    public static int currentChildSize = 100;

    private int mOrientation;

    public DividerItemDecoration(int orientation) {
        this.mOrientation = orientation;
        init(orientation, Color.parseColor("#EBEBEB"),2);
    }

    public DividerItemDecoration(int orientation, int color) {
        this.mOrientation = orientation;
        init(orientation, color,2);
    }

    public DividerItemDecoration(int orientation, int color, int size) {
        this.mOrientation = orientation;
        init(orientation, color,size);
    }

    public DividerItemDecoration(int orientation, int color, int size, int mSpanCount) {
        this.mOrientation = orientation;
        this.mSpanCount = mSpanCount;
        init(orientation,color,size);
    }

    public DividerItemDecoration(int orientation, int color, int size, int mSpanCount , int margin) {
        this.mOrientation = orientation;
        this.mSpanCount = mSpanCount;
        this.margin = margin;
        init(orientation,color,size);
    }

    private void init(int orientation, int color, int size) {

        // Only LinearLayoutManager.VERTICAL or HORIZONTAL is accepted; any other value throws
        // IllegalArgumentException before the Paint exists.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        this.size = size;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(size);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {


        // init has already rejected other values, so the else branch always means HORIZONTAL.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }

    }


    private void drawVertical(Canvas canvas, RecyclerView parent) {
        // Lines span the parent's width inside its padding, narrowed by margin at both ends.
        int left = parent.getPaddingLeft() + margin;
        int right = (parent.getMeasuredWidth() - parent.getPaddingRight()) - margin;


        int childSize = parent.getChildCount();


        if (childSize > 0 && mSpanCount != 0) {

            // Rounds an odd count up. For example, 5 children with mSpanCount 2 give evenSize 6
            // and 3 loop passes, one line under each row's first child.
            int evenSize = childSize;
            if (childSize % 2 != 0) {
                evenSize = childSize + 1;
            }

            // In grid mode, lists with 0, 1 or 2 attached children get no row lines here.
            if (childSize > 2) {//当列表子项大于2条的情况才绘制
                // Draws under the first child of each row, index i * mSpanCount; with 6 children
                // and mSpanCount 3, that gives 2 passes, at children 0 and 3.
                for (int i = 0; i < (evenSize / mSpanCount); i++) {
                    View child = parent.getChildAt(i * mSpanCount);

                    // getChildAt gives null past the last child, for example 3 children with
                    // mSpanCount 1 reach index 3. Returning here also skips the currentChildSize
                    // line below.
                    if (child == null) return;

                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                    // The line starts below the child's bottom margin and is size pixels tall,
                    // inside the gap that getItemOffsets reserved.
                    int top = child.getBottom() + lp.bottomMargin;
                    int bottom = top + size;
                    canvas.drawRect(left, top, right, bottom, mPaint);
                }
            }
        } else {
            // List mode draws one line under every attached child, the last one included.
            for (int i = 0; i < childSize; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + lp.bottomMargin;
                int bottom = top + size;
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }

        if (currentChildSize == 2){
            View child = parent.getChildAt(0);

            if (child == null) return;

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + lp.bottomMargin;
            int bottom = top + 2;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int childSize = parent.getChildCount();



        // Grid mode draws only mSpanCount - 1 vertical lines, one right of each of the first
        // children; mSpanCount 4 gives lines after children 0, 1 and 2.
        if (childSize > 0 && mSpanCount != 0) {
            for (int i = 0; i < mSpanCount - 1; i++) {
                View child = parent.getChildAt(i);

                if (child == null) return;

                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getRight();
                // Width is size plus the child's right margin, starting at the child's right edge.
                int right = left + size + lp.rightMargin;
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        } else {
            for (int i = 0; i < childSize; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getRight();
                int right = left + size + lp.rightMargin;
                canvas.drawRect(left, top, right, bottom, mPaint);
            }
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int itemPosition = parent.getChildLayoutPosition(view);
        int childCount = state.getItemCount();

        int spanCount = 0;
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every item, the last one included, gets the bottom gap that drawVertical paints
            // into.
            outRect.set(0, 0, 0, this.size);
        } else {
            if (parent.getLayoutManager() != null && parent.getLayoutManager() instanceof GridLayoutManager)
                spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

            outRect.set(0, 0, this.size, 0);
        }
    }
}
