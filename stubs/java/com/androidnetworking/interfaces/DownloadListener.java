/*
 * Stand-in for Fast Android Networking's DownloadListener, written for this app: the file is complete, or the error, on the main thread.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError anError);
}
