/*
 * Stand-in for MPAndroidChart's XAxis, written for this app: labels are drawn inside the bottom of
 * the chart, turned by the label rotation angle.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM_INSIDE }

    private float mLabelRotationAngle;

    /** Kept for the callers: labels are drawn inside the bottom. */
    public void setPosition(XAxisPosition position) {
    }

    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }
}
