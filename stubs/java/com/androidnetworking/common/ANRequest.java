/*
 * Stand-in for Fast Android Networking's ANRequest, written for this app: one request over the
 * OkHttpClient that AndroidNetworking.initialize was given. It runs on a background thread and
 * hands its answer, progress and errors to the listener on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseAndStringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Runs each request on a shared pool of daemon threads over the OkHttpClient held by its Builder,
 * and posts the response, progress and errors to the main thread through a Handler. Unlike the
 * library, which queues requests by priority, this stub starts each one as soon as it is called.
 */
public class ANRequest {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "AndroidNetworking");
        thread.setDaemon(true);
        return thread;
    });

    private final Builder mBuilder;
    private UploadProgressListener mUploadProgressListener;
    private DownloadProgressListener mDownloadProgressListener;

    private ANRequest(Builder builder) {
        mBuilder = builder;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        mUploadProgressListener = listener;
        return this;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        mDownloadProgressListener = listener;
        return this;
    }

    /** Answers with the body parsed as a JSON object; an HTTP error status or other text is an error. */
    public void getAsJSONObject(JSONObjectRequestListener listener) {
        answer(listener::onError, (response, body) -> {
            JSONObject json = new JSONObject(body);
            onMainThread(() -> listener.onResponse(json));
        });
    }

    /** Answers with the response and its body text; an HTTP error status is an error. */
    public void getAsOkHttpResponseAndString(OkHttpResponseAndStringRequestListener listener) {
        answer(listener::onError, (response, body) -> onMainThread(() -> listener.onResponse(response, body)));
    }

    private interface Answer {
        void accept(Response response, String body) throws JSONException;
    }

    /** Runs the request and hands a successful response with its body text to answer. */
    private void answer(ErrorSink onError, Answer answer) {
        EXECUTOR.execute(() -> {
            try (Response response = execute()) {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    // The library's ANError gives the status as an error code and the body as an
                    // error body, but this stub passes both only inside the message text.
                    fail(onError, new ANError("HTTP " + response.code() + ": " + body, null));
                    return;
                }
                answer.accept(response, body);
            } catch (IOException | JSONException e) {
                fail(onError, new ANError(e.toString(), e));
            }
        });
    }

    /** Writes the body to dirPath/fileName (the folder is made if missing); a failed download leaves no file. */
    public void startDownload(DownloadListener listener) {
        EXECUTOR.execute(() -> {
            File file = new File(mBuilder.mDirPath, mBuilder.mFileName);
            try (Response response = execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful()) {
                    fail(listener::onError, new ANError("HTTP " + response.code() + ": " + body.string(), null));
                    return;
                }
                file.getParentFile().mkdirs();
                long total = body.contentLength();
                long done = 0;
                long lastReport = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (mDownloadProgressListener != null && System.nanoTime() - lastReport > 100_000_000L) {
                            lastReport = System.nanoTime();
                            reportDownload(done, total);
                        }
                    }
                }
                if (mDownloadProgressListener != null) {
                    reportDownload(done, total);
                }
                onMainThread(listener::onDownloadComplete);
            } catch (IOException e) {
                file.delete();
                fail(listener::onError, new ANError(e.toString(), e));
            }
        });
    }

    private void reportDownload(long done, long total) {
        DownloadProgressListener progress = mDownloadProgressListener;
        onMainThread(() -> progress.onProgress(done, total));
    }

    private Response execute() throws IOException {
        Request.Builder request = new Request.Builder().url(mBuilder.mUrl).tag(mBuilder.mTag);
        if (!mBuilder.mMultipartFiles.isEmpty() || !mBuilder.mMultipartParameters.isEmpty()) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> parameter : mBuilder.mMultipartParameters.entrySet()) {
                body.addFormDataPart(parameter.getKey(), parameter.getValue());
            }
            for (Map.Entry<String, File> file : mBuilder.mMultipartFiles.entrySet()) {
                String type = URLConnection.guessContentTypeFromName(file.getValue().getName());
                body.addFormDataPart(file.getKey(), file.getValue().getName(), RequestBody.create(file.getValue(),
                        MediaType.parse(type != null ? type : "application/octet-stream")));
            }
            request.post(mUploadProgressListener == null ? body.build() : counting(body.build(), mUploadProgressListener));
        } else if (mBuilder.mMethod.equals("POST")) {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> parameter : mBuilder.mBodyParameters.entrySet()) {
                body.add(parameter.getKey(), parameter.getValue());
            }
            request.post(body.build());
        }
        return mBuilder.mClient.newCall(request.build()).execute();
    }

    /** The body as it is, telling the listener how many of its bytes have been sent. */
    private static RequestBody counting(RequestBody body, UploadProgressListener listener) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = contentLength();
                BufferedSink counted = Okio.buffer(new ForwardingSink(sink) {
                    private long mSent;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        mSent += byteCount;
                        long sent = mSent;
                        onMainThread(() -> listener.onProgress(sent, total));
                    }
                });
                body.writeTo(counted);
                counted.flush();
            }
        };
    }

    private interface ErrorSink {
        void onError(ANError error);
    }

    private static void fail(ErrorSink sink, ANError error) {
        onMainThread(() -> sink.onError(error));
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** What AndroidNetworking.post/get/upload/download start: the request's URL, parameters and files. */
    public static class Builder {
        private final OkHttpClient mClient;
        private final String mMethod;
        private final String mUrl;
        private final String mDirPath;
        private final String mFileName;
        private final Map<String, String> mBodyParameters = new LinkedHashMap<>();
        private final Map<String, String> mMultipartParameters = new LinkedHashMap<>();
        private final Map<String, File> mMultipartFiles = new LinkedHashMap<>();
        private Object mTag;

        public Builder(OkHttpClient client, String method, String url, String dirPath, String fileName) {
            mClient = client;
            mMethod = method;
            mUrl = url;
            mDirPath = dirPath;
            mFileName = fileName;
        }

        public Builder addBodyParameter(String key, String value) {
            mBodyParameters.put(key, value);
            return this;
        }

        public Builder addMultipartParameter(String key, String value) {
            mMultipartParameters.put(key, value);
            return this;
        }

        public Builder addMultipartFile(String key, File file) {
            mMultipartFiles.put(key, file);
            return this;
        }

        public Builder setTag(Object tag) {
            mTag = tag;
            return this;
        }

        /** Kept for the callers; this stand-in runs every request as it comes. */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
