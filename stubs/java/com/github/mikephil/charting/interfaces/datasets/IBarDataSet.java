/*
 * Stand-in for MPAndroidChart's IBarDataSet, written for this app: what a bar chart reads of a
 * data set to draw it.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public interface IBarDataSet {

    List<BarEntry> getValues();

    int getColor();

    boolean isDrawValuesEnabled();

    ValueFormatter getValueFormatter();
}
