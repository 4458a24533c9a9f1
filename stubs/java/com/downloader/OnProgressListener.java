/*
 * Stand-in for PRDownloader's OnProgressListener, written for this app: bytes written so far, on the main thread.
 */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
