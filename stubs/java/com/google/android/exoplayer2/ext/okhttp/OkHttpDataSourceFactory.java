/*
 * Stand-in for ExoPlayer's OkHttp extension factory (not served for the ExoPlayer that this app is
 * built with), written for this app: its data sources read http(s) media through the given OkHttp
 * Call.Factory, with the given user agent and cache control, asking for the DataSpec's byte range.
 */
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Data sources made here always send a GET for the DataSpec's uri with the user agent, cache
 * control, the DataSpec's headers and a Range header, whereas ExoPlayer's OkHttpDataSource uses
 * the DataSpec's HTTP method and body.
 */
public final class OkHttpDataSourceFactory implements DataSource.Factory {

    private final Call.Factory mCallFactory;
    private final String mUserAgent;
    private final CacheControl mCacheControl;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, CacheControl cacheControl) {
        mCallFactory = callFactory;
        mUserAgent = userAgent;
        mCacheControl = cacheControl;
    }

    @Override
    public DataSource createDataSource() {
        return new OkHttpDataSource();
    }

    private final class OkHttpDataSource extends BaseDataSource {
        private Uri mUri;
        private Response mResponse;
        private InputStream mStream;
        private long mBytesRemaining;

        OkHttpDataSource() {
            super(true);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            mUri = dataSpec.uri;
            transferInitializing(dataSpec);
            Request.Builder request = new Request.Builder().url(dataSpec.uri.toString());
            if (mUserAgent != null) {
                request.header("User-Agent", mUserAgent);
            }
            if (mCacheControl != null) {
                request.cacheControl(mCacheControl);
            }
            for (Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
                request.header("Range", "bytes=" + dataSpec.position + "-"
                        + (dataSpec.length == C.LENGTH_UNSET ? "" : dataSpec.position + dataSpec.length - 1));
            }
            mResponse = mCallFactory.newCall(request.build()).execute();
            if (!mResponse.isSuccessful()) {
                int code = mResponse.code();
                closeQuietly();
                // A failed response throws a plain IOException here, where ExoPlayer's
                // OkHttpDataSource throws an InvalidResponseCodeException that carries the
                // response code and headers.
                throw new IOException("HTTP " + code + " for " + mUri);
            }
            mStream = mResponse.body().byteStream();
            // A server that ignores Range sends the whole file: skip to the asked position.
            long skip = mResponse.code() == 200 ? dataSpec.position : 0;
            while (skip > 0) {
                long skipped = mStream.skip(skip);
                if (skipped <= 0) {
                    closeQuietly();
                    throw new IOException("media ends before position " + dataSpec.position);
                }
                skip -= skipped;
            }
            long available = mResponse.body().contentLength();
            if (available != -1 && mResponse.code() == 200) {
                available -= dataSpec.position;
            }
            mBytesRemaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length
                    : available != -1 ? available : C.LENGTH_UNSET;
            transferStarted(dataSpec);
            return mBytesRemaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (readLength == 0) {
                return 0;
            }
            if (mBytesRemaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            int toRead = mBytesRemaining == C.LENGTH_UNSET ? readLength : (int) Math.min(readLength, mBytesRemaining);
            int read = mStream.read(buffer, offset, toRead);
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            if (mBytesRemaining != C.LENGTH_UNSET) {
                mBytesRemaining -= read;
            }
            bytesTransferred(read);
            return read;
        }

        @Override
        public Uri getUri() {
            return mUri;
        }

        @Override
        public void close() {
            if (mResponse != null) {
                closeQuietly();
                transferEnded();
            }
        }

        private void closeQuietly() {
            mResponse.close();
            mResponse = null;
            mStream = null;
        }
    }
}
