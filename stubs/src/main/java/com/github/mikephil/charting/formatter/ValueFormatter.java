/** Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app's callers: turns values into the texts the charts draw. Subclasses override getFormattedValue(float)
 * or one of the label methods; by default every label is the value with up to two decimals. */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ValueFormatter implements IAxisValueFormatter {
    private final DecimalFormat mFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));

    public String getFormattedValue(float value) {
        return mFormat.format(value);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    /** The label of an axis value. */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    /** The text drawn at a point of a line or scatter series. */
    public String getPointLabel(Entry entry) {
        return getFormattedValue(entry.getY());
    }

    /** The text drawn on a slice; value is its percentage when the chart uses percent values. */
    public String getPieLabel(float value, PieEntry pieEntry) {
        return getFormattedValue(value);
    }
}
