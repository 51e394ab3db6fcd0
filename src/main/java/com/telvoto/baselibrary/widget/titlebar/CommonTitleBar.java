/*
 * Builds a vertical title bar in code. A FrameLayout row holds a clickable left text view (icon
 * plus label) at the start and a single-line title in the centre, and a divider view sits under
 * the row. The setters change those child views directly. setHeight and setDividerHeight edit the
 * layout params created in the constructor. setImmersive adds top padding equal to the system
 * status bar height, so the bar's background shows behind the status bar.
 */
package com.telvoto.baselibrary.widget.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of every BaseActivity: a back button (image and text) on the left, the title in
 * the middle and a divider below. In immersive mode it reaches under the status bar.
 */
public class CommonTitleBar extends LinearLayout {
    private final FrameLayout mBar;
    private final TextView mLeftText;
    private final TextView mTitleText;
    private final View mDivider;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so the bar row and the divider stack top to bottom and the immersive top
        // padding sits above both.
        setOrientation(VERTICAL);
        mBar = new FrameLayout(context);
        mLeftText = new TextView(context);
        mLeftText.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is in raw px, not dp, so its visible size varies with screen density.
        mLeftText.setPadding(24, 0, 24, 0);
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mBar.addView(mLeftText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        mTitleText = new TextView(context);
        mTitleText.setGravity(Gravity.CENTER);
        mTitleText.setSingleLine(true);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleText.setTextColor(Color.BLACK);
        // The title is centred on the whole bar, not on the space beside the left text, so it
        // stays centred however wide the left text is.
        mBar.addView(mTitleText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mDivider = new View(context);
        // The divider starts 0 px high, so it is invisible until setDividerHeight gives it a
        // height.
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** Height of the bar itself in px, below the status bar padding and above the divider. */
    public void setHeight(int height) {
        // Changing the params object alone does not re-measure the view, so requestLayout is
        // needed for the new height to take effect.
        mBar.getLayoutParams().height = height;
        mBar.requestLayout();
    }

    public void setLeftImageResource(int resId) {
        // resId becomes the start-side drawable at its intrinsic size; passing 0 removes the icon.
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeftText.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        mTitleText.setText(title);
    }

    public void setTitle(int resId) {
        mTitleText.setText(resId);
    }

    public CharSequence getTitle() {
        return mTitleText.getText();
    }

    public void setTitleColor(int color) {
        mTitleText.setTextColor(color);
    }

    public void setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
    }

    public void setDividerHeight(int height) {
        mDivider.getLayoutParams().height = height;
        mDivider.requestLayout();
    }

    /** Immersive: the bar starts below the status bar, which it colours with its background. */
    public void setImmersive(boolean immersive) {
        // The padding is on the whole LinearLayout, so the bar row and the divider both move down
        // while this view's background fills the padded strip. false resets the top padding to 0.
        setPadding(0, immersive ? getStatusBarHeight() : 0, 0, 0);
    }

    private int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimen by name; if it is not found, id is 0 and
        // the padding falls back to 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
