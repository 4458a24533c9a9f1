/*
 * Stand-in for Fast Android Networking's DownloadProgressListener, written for this app: bytes written to the file so far, on the main thread.
 */
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
