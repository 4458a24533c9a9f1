/*
 * Stand-in for pdfium's Size, written for this app (pdfium's native code is Android-only): a size
 * in whole pixels.
 */
package com.shockwave.pdfium.util;

public class Size {

    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
