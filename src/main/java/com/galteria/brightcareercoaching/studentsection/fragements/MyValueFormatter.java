/*
 * Formats chart entry values and axis labels as a number with exactly one decimal digit and
 * thousands grouping, followed by the suffix given to the constructor. Entry values and axis
 * labels go through the same DecimalFormat.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter extends ValueFormatter {

    private final DecimalFormat mFormat;
    /**
     * Appended as it is; a null suffix prints as "null".
     */
    private String suffix;
    public MyValueFormatter(String suffix) {
        // For example, 12345.67 with suffix "%" gives "12,345.7%" in a locale that groups with
        // commas, and 0 gives "0.0%".
        mFormat = new DecimalFormat("###,###,###,##0.0"); // use one decimal
        this.suffix = suffix;
    }

    @Override
    public String getFormattedValue(float value) {
        return  mFormat.format(value) + suffix;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        if (axis instanceof XAxis) {
            return mFormat.format(value) + suffix;
        } else if (value > 0) {
            return mFormat.format(value) + suffix;
        } else {
            return mFormat.format(value) + suffix;
        }
    }
}
