/*
 * Stand-in for MPAndroidChart's BarDataSet, written for this app: bars of one colour, with their
 * values drawn (through the value formatter) or not.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {

    private List<BarEntry> mValues;
    private int mColor = Color.GRAY;
    private boolean mDrawValues = true;
    private ValueFormatter mValueFormatter;

    public BarDataSet(List<BarEntry> values, String label) {
        mValues = values;
    }

    public void setValues(List<BarEntry> values) {
        mValues = values;
    }

    @Override
    public List<BarEntry> getValues() {
        return mValues;
    }

    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        if (mValueFormatter == null) {
            mValueFormatter = new ValueFormatter() {
            };
        }
        return mValueFormatter;
    }

    /** Kept for the callers: this stand-in has no touch highlighting. */
    public void setHighlightEnabled(boolean enabled) {
    }

    /** Kept for the callers: this stand-in draws no icons. */
    public void setDrawIcons(boolean enabled) {
    }
}
