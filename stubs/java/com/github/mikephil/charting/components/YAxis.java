/*
 * Stand-in for MPAndroidChart's YAxis, written for this app: labels are drawn outside, left of the
 * chart; without a set maximum, space top (a percent of the range) is left above the data.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART }

    private float mSpaceTop = 10f;

    /** Kept for the callers: labels are drawn outside the chart. */
    public void setPosition(YAxisLabelPosition position) {
    }

    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    @Override
    public void calculate(float dataMin, float dataMax) {
        super.calculate(dataMin, dataMax + (dataMax - dataMin) * mSpaceTop / 100f);
    }
}
