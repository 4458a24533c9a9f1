/*
 * Stand-in for MPAndroidChart's ValueFormatter, written for this app: turns values into the text
 * that the charts draw; the app's formatters override it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {

    /** The text of a value drawn on a bar. */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    /** The text of an axis label; by default the same as a value's. */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
