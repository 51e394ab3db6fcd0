/** Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app's callers: the description text drawn in a chart's corner. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String mText = "";

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
    }
}
