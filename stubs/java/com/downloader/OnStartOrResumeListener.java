/*
 * Stand-in for PRDownloader's OnStartOrResumeListener, written for this app: told on the main thread when the download starts.
 */
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
