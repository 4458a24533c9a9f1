/*
 * Stand-in for MPAndroidChart's MPPointF, written for this app: a point; as a text anchor, the
 * fractions of the text's width (x) and height (y) that stand on the drawing point.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
