/*
 * Stand-in for PRDownloader's OnDownloadListener, written for this app: the file is complete, or the error, on the main thread.
 */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
