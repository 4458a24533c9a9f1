/*
 * Started service that downloads one file per start command and reports the outcome through the
 * CustomModel singleton. onStartCommand dispatches on the intent action. STARTSERVICE reads the
 * URL, folder, file name and file type from the extras and hands the first three to PRDownloader.
 * On completion or error it calls changeState with "done" or "error" plus that file type.
 * KILLSERVICE drops foreground state and stops the service. Each STARTSERVICE command builds a
 * separate download request, so several can run at once.
 */
package com.galteria.brightcareercoaching.downloadsercice;

import android.app.Service;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.IBinder;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import java.util.Objects;

public class DownloadFS extends Service {

    /**
     * Callers must set one of these two strings as the Intent action; any other action falls
     * through both branches and does nothing.
     */
    public static final String STARTSERVICE = "mstartForground";
    public static final String KILLSERVICE = "mstopForeground";
    private static final int FSNID = 12;
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private static final String TAG = "bgLocation";
    private GpsStatus gs = null;
    private LocationManager locationManager;
    private boolean gps_network, ignorefirst;


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // After the system restarts a START_STICKY service, onStartCommand can be called with a
        // null intent, which this check skips.
        if (intent != null) {
            if (Objects.equals(intent.getAction(), STARTSERVICE)) {
                // A missing extra becomes an empty string and is passed to the downloader
                // unchanged.
                String download_url = intent.getExtras().getString("download_url", "");
                String folder_path = intent.getExtras().getString("folder_path", "");
                String file_name = intent.getExtras().getString("file_name", "");
                // Kept per start command, so each download reports its own type.
                final String file_type = intent.getExtras().getString("file_type", "");

                // The start, pause, cancel and progress listeners are empty, so only completion
                // and error reach CustomModel.
                PRDownloader.download(download_url, folder_path, file_name)
                        .build()
                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            @Override
                            public void onStartOrResume() {

                            }
                        })
                        .setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() {

                            }
                        })
                        .setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel() {

                            }
                        })
                        .setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) {

                            }
                        })
                        .start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // If no state listener is registered in CustomModel when the
                                // download ends, this result is dropped.
                                CustomModel.getInstance().changeState("done", file_type);
                            }

                            @Override
                            public void onError(Error error) {
                                CustomModel.getInstance().changeState("error", file_type);
                            }
                        });

            } else if (Objects.equals(intent.getAction(), KILLSERVICE)) {
                stopDownloadService();
            }
        }
        // START_STICKY asks the system to recreate the service after killing it, which is why the
        // intent above can be null.
        return START_STICKY;
    }

    private void stopDownloadService() {
        // Passing true also removes the foreground notification before stopSelf ends the service.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private void sendNotification(String title, String text, boolean showActivity) {
    }

}
