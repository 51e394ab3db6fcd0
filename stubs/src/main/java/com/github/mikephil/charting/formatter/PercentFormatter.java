/** Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app's callers: shows a value as a percentage with one decimal, e.g. "75.0 %". */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PercentFormatter extends ValueFormatter {
    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0", DecimalFormatSymbols.getInstance(Locale.US));
    private final PieChart pieChart;

    public PercentFormatter(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + " %";
    }

    /** With a pie chart that does not use percent values, the slice keeps its plain value. */
    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {
        if (pieChart != null && !pieChart.isUsePercentValuesEnabled()) return mFormat.format(value);
        return getFormattedValue(value);
    }
}
