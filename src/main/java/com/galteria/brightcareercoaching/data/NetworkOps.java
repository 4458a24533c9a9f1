package com.galteria.brightcareercoaching.data;

import android.content.Context;

import com.galteria.brightcareercoaching.MainApplicationClass;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a body as given on the app's shared client. The callbacks run on OkHttp's worker thread:
 * onrespose with the body on success, onfailure on an error status, internetFailure when the
 * call cannot be made.
 */
public class NetworkOps {

    public static void post(String url, String body, String contentType, Context context, onResponse callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.get(contentType), body))
                .build();
        MainApplicationClass.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.internetFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response answer = response) {
                    if (answer.isSuccessful()) {
                        callback.onrespose(answer.body().string());
                    } else {
                        callback.onfailure();
                    }
                }
            }
        });
    }
}
