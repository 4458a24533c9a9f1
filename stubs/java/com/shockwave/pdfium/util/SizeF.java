/*
 * Stand-in for pdfium's SizeF, written for this app (pdfium's native code is Android-only): a size
 * in fractional pixels.
 */
package com.shockwave.pdfium.util;

public class SizeF {

    private final float mWidth;
    private final float mHeight;

    public SizeF(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}
