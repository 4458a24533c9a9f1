/*
 * Stand-in for Fast Android Networking's AndroidNetworking, written for this app: starts requests
 * over the one OkHttpClient that initialize() is given (a plain client until then).
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public final class AndroidNetworking {

    private static OkHttpClient sClient;

    private AndroidNetworking() {
    }

    public static synchronized void initialize(Context context, OkHttpClient client) {
        sClient = client;
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder(client(), "GET", url, null, null);
    }

    /** A form POST; addBodyParameter adds its fields. */
    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder(client(), "POST", url, null, null);
    }

    /** A multipart POST; addMultipartFile and addMultipartParameter add its parts. */
    public static ANRequest.Builder upload(String url) {
        return new ANRequest.Builder(client(), "POST", url, null, null);
    }

    /** A GET whose body startDownload writes to dirPath/fileName. */
    public static ANRequest.Builder download(String url, String dirPath, String fileName) {
        return new ANRequest.Builder(client(), "GET", url, dirPath, fileName);
    }
}
