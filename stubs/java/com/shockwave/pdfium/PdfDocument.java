/*
 * Stand-in for pdfium's PdfDocument, written for this app (pdfium's native code is Android-only):
 * an opened PDF, reduced to the size in points of each of its pages. It has no metadata, bookmarks
 * or links.
 */
package com.shockwave.pdfium;

import android.graphics.RectF;

import java.util.List;

public class PdfDocument {

    /** Width and height in points of each page, in the order the file holds them. */
    final List<float[]> mPageSizes;

    PdfDocument(List<float[]> pageSizes) {
        mPageSizes = pageSizes;
    }

    public static class Meta {
    }

    public static class Bookmark {
    }

    /** This stand-in finds no links, so none is ever made. */
    public static class Link {
        public RectF getBounds() {
            return null;
        }

        public Integer getDestPageIdx() {
            return null;
        }

        public String getUri() {
            return null;
        }
    }
}
