/*
 * Stand-in for PRDownloader's OnPauseListener, written for this app: this stand-in has no pause, so it is never told.
 */
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
