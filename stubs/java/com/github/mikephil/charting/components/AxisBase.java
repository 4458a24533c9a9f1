/*
 * Stand-in for MPAndroidChart's AxisBase, written for this app: an axis's range (set, or taken
 * from the data), its evenly spaced label values and the formatter that names them.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private boolean mDrawLabels = true;
    private int mLabelCount = 6;
    private ValueFormatter mValueFormatter;
    private boolean mCustomMinimum;
    private boolean mCustomMaximum;
    protected float mAxisMinimum;
    protected float mAxisMaximum;

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    /** Kept for the callers: this stand-in draws no grid lines. */
    public void setDrawGridLines(boolean enabled) {
    }

    /** Kept for the callers: labels stand on their values. */
    public void setCenterAxisLabels(boolean enabled) {
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    /** Labels are always evenly spaced from the axis minimum to its maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        if (mValueFormatter == null) {
            mValueFormatter = new ValueFormatter() {
            };
        }
        return mValueFormatter;
    }

    public void setAxisMinimum(float min) {
        mCustomMinimum = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMaximum = true;
        mAxisMaximum = max;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** Takes the data's range for whichever end was not set. */
    public void calculate(float dataMin, float dataMax) {
        if (!mCustomMinimum) {
            mAxisMinimum = dataMin;
        }
        if (!mCustomMaximum) {
            mAxisMaximum = dataMax;
        }
    }

    /** The values that get a label: label count of them, from the minimum to the maximum. */
    public float[] getEntries() {
        float[] entries = new float[Math.max(mLabelCount, 0)];
        for (int i = 0; i < entries.length; i++) {
            entries[i] = entries.length == 1 ? mAxisMinimum
                    : mAxisMinimum + i * (mAxisMaximum - mAxisMinimum) / (entries.length - 1);
        }
        return entries;
    }
}
