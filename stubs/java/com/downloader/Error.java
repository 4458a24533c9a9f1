/*
 * Stand-in for PRDownloader's Error, written for this app: handed to OnDownloadListener when a
 * download fails.
 */
package com.downloader;

public class Error {
}
