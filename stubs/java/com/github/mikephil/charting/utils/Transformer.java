/*
 * Stand-in for MPAndroidChart's Transformer, written for this app: maps chart values to pixels of
 * the view port's content rectangle (y grows upwards).
 */
package com.github.mikephil.charting.utils;

public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXMax = 1f;
    private float mYMin;
    private float mYMax = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** The values at the content rectangle's left, right, bottom and top edges. */
    public void setRange(float xMin, float xMax, float yMin, float yMax) {
        mXMin = xMin;
        mXMax = xMax > xMin ? xMax : xMin + 1f;
        mYMin = yMin;
        mYMax = yMax > yMin ? yMax : yMin + 1f;
    }

    public float xPixel(float x) {
        return mViewPortHandler.getContentRect().left
                + (x - mXMin) / (mXMax - mXMin) * mViewPortHandler.getContentRect().width();
    }

    public float yPixel(float y) {
        return mViewPortHandler.getContentRect().bottom
                - (y - mYMin) / (mYMax - mYMin) * mViewPortHandler.getContentRect().height();
    }
}
