/*
 * Stand-in for PRDownloader's download request, written for this app: start() downloads url into
 * dirPath/fileName with AndroidNetworking.download and reports start, progress, completion and
 * errors to the listeners on the main thread.
 */
package com.downloader;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

public class DownloadRequest {

    private final Builder mBuilder;
    private OnStartOrResumeListener mOnStartOrResumeListener;
    private OnProgressListener mOnProgressListener;

    private DownloadRequest(Builder builder) {
        mBuilder = builder;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        mOnStartOrResumeListener = listener;
        return this;
    }

    /** Kept for the callers: this stand-in never pauses. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /** Kept for the callers: this stand-in is never cancelled. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
        return this;
    }

    /**
     * Returns nothing, while PRDownloader's start returns the download id used to pause, resume or
     * cancel the download.
     */
    public void start(OnDownloadListener listener) {
        if (mOnStartOrResumeListener != null) {
            mOnStartOrResumeListener.onStartOrResume();
        }
        AndroidNetworking.download(mBuilder.mUrl, mBuilder.mDirPath, mBuilder.mFileName)
                .build()
                .setDownloadProgressListener((done, total) -> {
                    if (mOnProgressListener != null) {
                        mOnProgressListener.onProgress(new Progress(done, total));
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        listener.onDownloadComplete();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The ANError is dropped here, so the Error passed on carries no server or
                        // connection flag, unlike PRDownloader's.
                        listener.onError(new Error());
                    }
                });
    }

    public static class Builder {
        private final String mUrl;
        private final String mDirPath;
        private final String mFileName;

        Builder(String url, String dirPath, String fileName) {
            mUrl = url;
            mDirPath = dirPath;
            mFileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
