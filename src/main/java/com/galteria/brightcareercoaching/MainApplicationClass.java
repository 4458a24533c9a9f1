package com.galteria.brightcareercoaching;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.activeandroid.ActiveAndroid;
import com.androidnetworking.AndroidNetworking;
import com.downloader.PRDownloader;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

import io.github.inflationx.viewpump.ViewPump;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Sets the app going: the database, networking, downloads and view inflation, the shared media
 * cache and private folder, and the progress-log sync on connectivity changes.
 */
public class MainApplicationClass extends Application {

    /**
     * The one HTTP client of the app. When the system property lms.server is set (for example
     * http://127.0.0.1:8181), every request goes to its scheme, host and port, keeping path and
     * query.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(pointAtServer(chain.request().url())).build()))
            .build();

    // Lower case throughout, as callers lower-case its path before adding "/.LMSFOLDER".
    public File privatefolder;
    public SimpleCache downloadCache;
    public String userAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
        AndroidNetworking.initialize(getApplicationContext(), client);
        PRDownloader.initialize(getApplicationContext());
        ViewPump.init(ViewPump.builder().build());

        privatefolder = new File(getFilesDir().getAbsolutePath().toLowerCase());
        privatefolder.mkdirs();
        downloadCache = new SimpleCache(new File(getCacheDir(), "media"),
                new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024), new ExoDatabaseProvider(this));
        userAgent = Util.getUserAgent(this, getString(R.string.app_name));

        registerReceiver(new DataSyncRequestReciver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    static HttpUrl pointAtServer(HttpUrl url) {
        String server = System.getProperty("lms.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.get(server);
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }
}
