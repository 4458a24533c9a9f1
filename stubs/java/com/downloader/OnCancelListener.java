/*
 * Stand-in for PRDownloader's OnCancelListener, written for this app: this stand-in has no cancel, so it is never told.
 */
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
