/*
 * Stand-in for Fast Android Networking's OkHttpResponseAndStringRequestListener, written for this app: the OkHttp response with its body text, or the error, on the main thread.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import okhttp3.Response;

public interface OkHttpResponseAndStringRequestListener {
    void onResponse(Response okHttpResponse, String response);

    void onError(ANError anError);
}
