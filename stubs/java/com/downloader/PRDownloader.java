/*
 * Stand-in for PRDownloader, written for this app: download(url, dirPath, fileName) builds a
 * DownloadRequest that writes the file for real, through the AndroidNetworking stand-in and so
 * through the app's shared OkHttpClient.
 */
package com.downloader;

import android.content.Context;

public final class PRDownloader {

    private PRDownloader() {
    }

    /** Kept for the app's start; downloads need no set-up here. */
    public static void initialize(Context context) {
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }
}
