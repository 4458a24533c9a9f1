/*
 * Plays one course sub-unit's video in an ExoPlayer view and keeps local and server-side
 * watch-progress records for it. The host calls setCoursesubunit before onActivityCreated, which
 * reads the stored user, fills the course, center and trainer labels, loads any earlier progress
 * log and then calls initializePlayer. initializePlayer builds a cache-backed progressive source
 * from the sub-unit's JSON and installs a dispatcher that caps seeks at the furthest position
 * reached. It also asks the server for a resume position, which a delayed seek then applies. On
 * detach, releasePlayer calls recordandsenddata, which saves the position into the sub-unit and a
 * CourceFileLog row and posts the log; playback reaching its end marks the chapter's activities
 * active.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.button.MaterialButton;
import com.galteria.brightcareercoaching.MainApplicationClass;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.data.NetworkOps;
import com.galteria.brightcareercoaching.data.onResponse;
import com.galteria.brightcareercoaching.dbmodels.CourceFileLog;
import com.galteria.brightcareercoaching.dbmodels.Coursechapteractivity;
import com.galteria.brightcareercoaching.dbmodels.Coursegeneral;
import com.galteria.brightcareercoaching.dbmodels.Coursesubunit;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted by StudentNavigationActivity, whose public fields (present_player, sharedPref,
 * userobject, detailsjson, constraint sets, toolbar, is_fullscreen) it reads and writes through
 * casts of getActivity(), so any other host throws ClassCastException.
 */
public class StudentChapterUnitVideoFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private View parentview;

    private ConstraintLayout constrant_layout_one;
    private MainApplicationClass appCtx;
    private ImageView back_btn;

    private PlayerView playerView;
    /**
     * Tracks which of the two constraint sets is applied; the fullscreen button flips it and
     * mirrors the value into the activity's own is_fullscreen.
     */
    private boolean is_fullscreen;
    /**
     * Starts true and is applied in initializePlayer only when there is no resume position;
     * releasePlayer overwrites it with the player's last setting.
     */
    private boolean playWhenReady = true;
    /**
     * Window index used by every resume seek; it stays 0 until releasePlayer copies the player's
     * current window into it.
     */
    private int currentWindow;
    private long playbackPosition = 0;
    private SimpleExoPlayer player;
    private Uri uri;
    private String userAgent;
    private MaterialButton startactivity;
    private DefaultTimeBar timeBar;
    /**
     * The application-wide SimpleCache taken from MainApplicationClass; the media source reads
     * through it, so bytes cached by any earlier playback are reused.
     */
    private SimpleCache downloadCache;
    private ExoDatabaseProvider databaseProvider;

    // Selected Cource
    private Coursesubunit selected_cource_file;
    private Coursegeneral coursegeneral_object;

    private JSONObject student_data;
    private JSONObject course_chapter_files;
    private List<Coursechapteractivity> coursechapteractivity_lists;
    private File videofilepath;
    private File pdf_file;
    private String videourl;
    private String current_cource_id;
    private String current_storage_id;
    private String current_chapter_id;
    private String current_sub_unit_id;
    private String current_unitstr_id;
    private int current_unit_id;

    private String media_disk_name;

    // video log
    private long video_view_time;
    private List<CourceFileLog> CourceFileLog_item;

    private String current_user_id;
    /**
     * Formatted as year, three-letter month and day in the default locale, and stored into each
     * log row's logdate.
     */
    private String current_log_date;
    private int current_view_pages;
    private long video_total_time;
    /**
     * The log row for this user, course and chapter; loaded in onActivityCreated when one exists,
     * otherwise created on the first save.
     */
    private CourceFileLog courceFileLogObject;
    private long current_position = 0;


    private File direct;
    private File decripted;
    /**
     * These ids default to "0" and are refilled in initializePlayer from shared preferences and
     * the details JSON; whatever is missing is sent as "0".
     */
    private String selected_chapter_id = "0";
    private String selected_course_id = "0";
    private String selected_module_id = "0";
    private String selected_student_id = "0";
    private String selected_user_type = "0";

    private String selected_center_id = "0";
    private String seleted_batch_id = "0";
    private List<Coursechapteractivity> seleted_chapter_activity;


    private JSONObject detailsjson;
    private User userobject;
    private JSONArray jsonArray;

    private JSONObject postJson;
    private String absolutepath;

    public StudentChapterUnitVideoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StudentChapterUnitVideoFragment.
     */
    public static StudentChapterUnitVideoFragment newInstance(String param1, String param2) {
        // Stores the two strings under ARG_PARAM1 and ARG_PARAM2 so onCreate can read them back
        // even when the framework recreates the fragment.
        StudentChapterUnitVideoFragment fragment = new StudentChapterUnitVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the public constructor instead of
        // newInstance, leaving both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentview = inflater.inflate(R.layout.fragment_student_unitvideo, container, false);
        // Kept in parentview because onActivityCreated and the fullscreen toggle look up every
        // child view from it.
        return parentview;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Builds a new client on each call, so each initializePlayer gets its own OkHttp instance for
     * the media data source.
     */
    public OkHttpClient getOkHttpClient() {
        // Uses the platform's default certificate and hostname verification
        return new OkHttpClient.Builder().build();
    }

    /**
     * Clamps seek requests from the player controls so the user can rewind freely but not jump
     * ahead of the furthest position seen. Example: played to 30000 ms, a seek to 90000 lands at
     * 30000; a later seek back to 10000 goes to 10000, since the cap stays at 30000. Direct
     * player.seekTo calls, such as the resume seek, bypass this class.
     */
    class PositionLimitingControlDispatcher extends DefaultControlDispatcher {

        private long maxPlayedPositionMs;
        /**
         * Drops the cap to zero; after this the next seek can reach no further than the position
         * current at that moment.
         */
        public void reset(){
            maxPlayedPositionMs =0;
        }

        @Override
        public boolean dispatchSeekTo(Player player, int windowIndex,
                                      long positionMs) {
            // The cap is raised to the current position before clamping, so forward seeks up to
            // where playback already is are still allowed.
            maxPlayedPositionMs = Math.max(maxPlayedPositionMs,
                    player.getCurrentPosition());
            player.seekTo(windowIndex,
                    Math.min(positionMs, maxPlayedPositionMs));
            // Returning true reports the seek as handled even when the target was clamped.
            return true;
        }
    }



    private void initializePlayer() {
        // Both values come from MainApplicationClass, so the cache and user agent are shared with
        // the rest of the app.
        downloadCache = ((MainApplicationClass) getActivity().getApplicationContext()).downloadCache;
        userAgent = ((MainApplicationClass)getActivity().getApplicationContext()).userAgent;

        // Produces DataSource instances for downloading data using HTTP.
        OkHttpDataSourceFactory okHttpDataSourceFactory = new OkHttpDataSourceFactory(
                getOkHttpClient(),
                Util.getUserAgent(getActivity(), getString(R.string.app_name)),
                CacheControl.FORCE_NETWORK
        );

        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
        DefaultDataSourceFactory defaultDataSourceFactory =
                new DefaultDataSourceFactory(getContext(), httpDataSourceFactory);

        // Reset so a position left from an earlier player does not carry over; the timeline
        // listener sets it again.
        current_position = 0;
        // Built with default renderers, track selector and load control; prepare at the end of
        // this method starts loading.
        player = ExoPlayerFactory.newSimpleInstance(getActivity(),
                new DefaultRenderersFactory(getActivity()),
                new DefaultTrackSelector(), new DefaultLoadControl());
        playerView.setPlayer(player);
        // Published to the activity so it can reach the live player; onDetach sets it back to null
        // after release.
        if(getActivity()!= null) {
            ((StudentNavigationActivity) getActivity()).present_player = player;
        }

        StudentChapterUnitVideoFragment.PositionLimitingControlDispatcher controlDispatcher =
                new StudentChapterUnitVideoFragment.PositionLimitingControlDispatcher();
        // Set on the view, so seeks from its controls and time bar pass through the limiting
        // dispatcher.
        playerView.setControlDispatcher(controlDispatcher);

        timeBar = (DefaultTimeBar) playerView.findViewById(R.id.exo_progress);
        // Returning false declines drag-and-drop events on the time bar; scrubbing seeks still go
        // through the control dispatcher.
        timeBar.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                return false;
            }
        });
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object o, int i) {
                // Called when the source's timeline is first known or changes, storing the
                // position at that point.
                current_position = player.getCurrentPosition();
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Fires each time playback reaches the end, including after a replay, and marks
                // the chapter's activities active each time.
                if(playbackState == Player.STATE_ENDED){
                    updateActivityWhenVideoDone();
                }
            }
        });


        // Stays empty if the activity is null or a JSON key below throws before the puts, in which
        // case the request sends an empty object.
        JSONObject media_dataObject = new JSONObject();
        try {
            // units_jsondata must contain all four keys read here; a missing one throws and skips
            // every later assignment in this try, including the request fields.
            course_chapter_files = new JSONObject(selected_cource_file.units_jsondata);
            videourl = course_chapter_files.getString("media_disk_path_relative");
            current_storage_id = course_chapter_files.getString("storage_id");
            current_sub_unit_id = course_chapter_files.getString("media_type_data_id");
            media_disk_name = course_chapter_files.getString("media_disk_name");
            // Reset to "0" first so a null activity or missing preference sends "0" instead of a
            // value left from an earlier call.
            current_unitstr_id = "0";
            selected_chapter_id = "0";
            selected_course_id = "0";
            selected_module_id = "0";
            selected_student_id = "0";
            seleted_batch_id = "0";
            selected_center_id = "0";
            selected_user_type = "0";
            if(getActivity()!=null) {
                // Read from the activity's shared preferences, where a missing key yields "0".
                selected_chapter_id = ((StudentNavigationActivity) getActivity()).sharedPref.getString("selected_chapter_id", "0");
                selected_course_id = ((StudentNavigationActivity) getActivity()).sharedPref.getString("selected_course_id", "0");
                selected_module_id = ((StudentNavigationActivity) getActivity()).sharedPref.getString("selected_module_id", "0");
                selected_student_id = ((StudentNavigationActivity) getActivity()).userobject.userid;
                // Each details key has its own try so one missing key leaves only that value at
                // "0" and the others still load.
                try {
                    selected_user_type = ((StudentNavigationActivity) getActivity()).detailsjson.getString("user_role_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    selected_center_id = ((StudentNavigationActivity) getActivity()).detailsjson.getString("center_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    seleted_batch_id = ((StudentNavigationActivity) getActivity()).detailsjson.getString("batch_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Prefixing with "" turns every value into a string, so a null id is sent as the
                // text "null".
                media_dataObject.put("course_id", "" + selected_course_id);
                media_dataObject.put("module_id", "" + selected_module_id);
                media_dataObject.put("chapter_id", "" + selected_chapter_id);
                media_dataObject.put("sub_unit_id", "" + current_sub_unit_id);
                media_dataObject.put("student_id", "" + selected_student_id);
                media_dataObject.put("user_type", "" + selected_user_type);
                media_dataObject.put("batch_id", "" + seleted_batch_id);
                media_dataObject.put("center_id", "" + selected_center_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty relative path selects the local file in videofilepath; any other value is
        // parsed as the stream URL.
        if(videourl.equals("")) {
            uri = Uri.parse(String.valueOf(Uri.fromFile(videofilepath)));
        } else {
            uri = Uri.parse(videourl);
        }
        // Produces DataSource instances through which media data is loaded.
        DownloadRequest downloadRequest =
                new DownloadRequest.Builder(media_disk_name,
                        Uri.parse(videourl)).build();
        // Data is read through CacheDataSourceFactory over downloadCache with the OkHttp factory
        // as upstream: bytes in the shared cache are served from it, and misses go to the network
        // with OkHttp's own HTTP cache bypassed by FORCE_NETWORK. media_disk_name serves as the
        // download request's id.
        MediaSource mediaSource = new ProgressiveMediaSource.Factory(
                new CacheDataSourceFactory(downloadCache, okHttpDataSourceFactory)).createMediaSource(
                downloadRequest.toMediaItem());


        // Posts the stat ids form-encoded under data_json; the reply decides whether the account
        // is blocked and where playback resumes, and both failure callbacks fall back to the
        // locally stored position.
        NetworkOps.post("https://api.example/app_demo/bccappmediastatdata",
                "data_json="+media_dataObject.toString(),
                "application/x-www-form-urlencoded", getActivity(), new onResponse() {
                    @Override
                    public void onrespose(String responseText) {

                        try {
                            // Parsed on the callback's thread; everything touching views, dialogs
                            // or the player is moved to the main thread below.
                            final JSONObject response = new JSONObject(responseText);
                            if(getActivity()!=null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Defaults to "0" so a reply without "success" skips both
                                        // the block check and the resume seek.
                                        String error_code = "0";
                                        try {
                                            error_code = response.getString("success");
                                        } catch (JSONException e) {
                                        }
                                        String user_active = "1";
                                        // Only a success value of "1", compared
                                        // case-insensitively, goes on to the block check and
                                        // resume logic.
                                        if(error_code!=null && error_code.equalsIgnoreCase("1")) {
                                            try {
                                               user_active = response.getString("user_blocked");
                                            } catch (JSONException e) {
                                            }
                                            // user_blocked defaults to "1" when absent; only "2"
                                            // opens the logout dialog, and the resume seek still
                                            // runs after it.
                                            if(user_active.equalsIgnoreCase("2")) {
                                                userInactive();
                                            }
                                            try {
                                                response.getString("stat_media_data");
                                            } catch (JSONException e) {
                                            }

                                            String file_seeked = "0";
                                            try {
                                                file_seeked = response.getJSONObject("stat_media_data").getString("media_seeked");
                                            } catch (JSONException e) {
                                            }
                                            // The server reports the seek position in seconds,
                                            // possibly fractional. Multiplying by 1000 and
                                            // truncating gives milliseconds, so "42.75" becomes
                                            // 42750. A missing value stays "0", which gives 0 and
                                            // skips the resume seek below; an empty or null value
                                            // keeps the stored video_watched.
                                            try {
                                                selected_cource_file.video_watched = (long)(Float.parseFloat(file_seeked)*1000);
                                            } catch (NumberFormatException e) {
                                            }
                                            // Posted to the main looper 800 ms later, so it runs
                                            // after prepare at the end of initializePlayer. It
                                            // calls player.seekTo directly, so the limiting
                                            // dispatcher does not clamp it.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A position below 1 ms means start from the
                                                    // beginning, which the playWhenReady applied before
                                                    // prepare already covers; a null player after detach
                                                    // skips the seek.
                                                    if (selected_cource_file.video_watched >= (1) && player != null && selected_cource_file != null) {
                                                        player.seekTo(currentWindow, selected_cource_file.video_watched);
                                                        player.setPlayWhenReady(true);
                                                        player.getPlaybackState();
                                                    }
                                                }
                                            }, 800);

                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                        }
                    }
                    // On a failed request the server position is unknown, so the same delayed seek
                    // uses the video_watched already stored on the sub-unit.
                    @Override
                    public void onfailure() {
                        if(getActivity()!=null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (selected_cource_file.video_watched >= (1) && player != null && selected_cource_file != null) {
                                                player.seekTo(currentWindow, selected_cource_file.video_watched);
                                                player.setPlayWhenReady(true);
                                                player.getPlaybackState();
                                            }
                                        }
                                    }, 800);                                }
                            });
                        }
                    }
                    // Same fallback when there is no connection: resume from the locally saved
                    // video_watched after 800 ms.
                    @Override
                    public void internetFailure() {
                        if(getActivity()!=null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (selected_cource_file.video_watched >= (1) && player != null && selected_cource_file != null) {
                                                player.seekTo(currentWindow, selected_cource_file.video_watched);
                                                player.setPlayWhenReady(true);
                                                player.getPlaybackState();
                                            }
                                        }
                                    }, 800);
                                }
                            });
                        }
                    }
                });

        // Autoplay is set here only when there is no resume position; otherwise playback starts
        // when the delayed seek sets playWhenReady to true.
        if (selected_cource_file.video_watched < 1) {
            player.setPlayWhenReady(playWhenReady);
        }
        // resetPosition and resetState are true, so preparation starts at 0 and any resume
        // position comes only from the delayed seek.
        player.prepare(mediaSource, true, true);
    }

    /**
     * Runs when playback ends: if the sub-unit has real course and chapter ids (1 or more), every
     * Coursechapteractivity row for that pair gets activity_is_active = 1 and is saved one row at
     * a time.
     */
    private void updateActivityWhenVideoDone() {
        if (selected_cource_file.course_id >= 1 && selected_cource_file.chapter_id >= 1 ) {
            seleted_chapter_activity = new Select().
                    from(Coursechapteractivity.class)
                    .where("course_id = ? AND chapter_id = ?  ",
                            selected_cource_file.course_id,selected_cource_file.chapter_id)
                    .execute();
            if (seleted_chapter_activity.size() >= 1) {
                for (int i =0;i<seleted_chapter_activity.size();i++) {
                    Coursechapteractivity selectedac = seleted_chapter_activity.get(i);
                    selectedac.activity_is_active = 1;
                    selectedac.save();
                }
            }
        }
    }

    /**
     * Shows a non-cancelable alert, so back and outside taps cannot dismiss it; OK is the only way
     * out and calls the activity's userLogout.
     */
    private void userInactive() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Alert")
                .setMessage("Your account is deactivated. Please contact your center.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((StudentNavigationActivity) getActivity()).userLogout();
                    }
                })
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Needs setCoursesubunit called before this point, because with no subunit selected no
     * player is created. The hosting activity must be a StudentNavigationActivity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cast to MainApplicationClass, so the fragment only works inside that application class.
        appCtx = ((MainApplicationClass) getActivity().getApplication());

        // Target of both constraint sets; the fullscreen toggle re-lays out this layout in place.
        constrant_layout_one = (ConstraintLayout) parentview.findViewById(R.id.constrant_layout_one);
        if (getActivity() != null) {
            // Shows the module name the activity holds; a null name leaves the text empty.
            String cmname = ((StudentNavigationActivity) getActivity()).course_module_name;
            TextView temptxt = (TextView) parentview.findViewById(R.id.cl1);
            temptxt.setText(cmname);
        }


        // Delegates to the activity's back handling instead of popping the fragment itself.
        back_btn = (ImageView) parentview.findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    ((StudentNavigationActivity) getActivity()).onBackPressed();
                }
            }
        });

        playerView = parentview.findViewById(R.id.video_view);
        startactivity = parentview.findViewById(R.id.startactivity);
        // Sets the aspect ratio mode of this view. The resize mode configures the relationship between
        // the player content, view and surface aspect ratios.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // Starts in the normal layout; the two constraint sets cloned next come from the normal
        // and the fullscreen layout resources.
        is_fullscreen = false;
        ((StudentNavigationActivity) getActivity()).mConstraintSet1.clone(getActivity(), R.layout.fragment_student_unitvideo);
        ((StudentNavigationActivity) getActivity()).mConstraintSet2.clone(getActivity(), R.layout.fragment_student_unitvideo_two);
        // Toggles between the two cloned constraint sets; each branch hides or shows the same four
        // views and the toolbar, swaps the icon, updates both fullscreen flags and switches
        // orientation through the activity.
        playerView.findViewById(R.id.exo_fullscreen_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering fullscreen applies the set cloned from fragment_student_unitvideo_two
                // and hides the surrounding panels, back button and toolbar.
                if (!is_fullscreen) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

                    ((StudentNavigationActivity) getActivity()).mConstraintSet2.applyTo(constrant_layout_one);
                    parentview.findViewById(R.id.containet1).setVisibility(View.GONE);
                    parentview.findViewById(R.id.bottompart).setVisibility(View.GONE);

                    parentview.findViewById(R.id.bottom_menu_bar).setVisibility(View.GONE);

                    parentview.findViewById(R.id.back).setVisibility(View.GONE);

                    ((StudentNavigationActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
                    ((StudentNavigationActivity) getActivity()).toolbar.setVisibility(View.GONE);
                    is_fullscreen = true;
                    ImageView fullscreen_btn = playerView.findViewById(R.id.exo_fullscreen_button);
                    fullscreen_btn.setImageResource(R.drawable.ic_fullscreen_skrink);
                    ((StudentNavigationActivity) getActivity()).is_fullscreen = true;
                    ((StudentNavigationActivity) getActivity()).setLandscape();
                } else {
                    // Leaving fullscreen applies the set cloned from the normal layout and
                    // restores the same views in reverse.
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                    ((StudentNavigationActivity) getActivity()).mConstraintSet1.applyTo(constrant_layout_one);
                    parentview.findViewById(R.id.containet1).setVisibility(View.VISIBLE);
                    parentview.findViewById(R.id.bottompart).setVisibility(View.VISIBLE);

                    parentview.findViewById(R.id.bottom_menu_bar).setVisibility(View.VISIBLE);

                    parentview.findViewById(R.id.back).setVisibility(View.VISIBLE);
                    ((StudentNavigationActivity) getActivity()).toolbar.setVisibility(View.VISIBLE);
                    ((StudentNavigationActivity) getActivity()).is_fullscreen = false;
                    is_fullscreen = false;

                    ImageView fullscreen_btn = playerView.findViewById(R.id.exo_fullscreen_button);
                    fullscreen_btn.setImageResource(R.drawable.ic_fullscreen_expand);
                    ((StudentNavigationActivity) getActivity()).setPortscape();
                }
            }
        });

        // Hidden from the start; nothing else in this fragment makes it visible again.
        startactivity.setVisibility(View.INVISIBLE);
        // Needs at least one stored User row; with none, get(0) throws IndexOutOfBoundsException
        // before the player is built.
        userobject = (User) new Select().from(User.class).execute().get(0);
        try {
            // Each JSON blob is parsed separately, so a malformed one leaves only that field unset
            // and the label that reads it is skipped.
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            student_data = new JSONObject(userobject.student_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Today's date, formatted with the default locale, becomes current_log_date for any log
        // row written in this session.
        final Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MMM-dd");
        String today = dateformat.format(date);
        current_user_id = userobject.userid;

        // With no sub-unit set, the labels stay blank and no player is created, so the lifecycle
        // methods that check player do nothing.
        if (selected_cource_file != null) {
            // Needs a Coursegeneral row for the sub-unit's course; get(0) throws if none exists.
            coursegeneral_object = (Coursegeneral) new Select().from(Coursegeneral.class)
                    .where("course_id  = ?", "" + selected_cource_file.course_id).execute().get(0);

            try {
                JSONObject courcejson = new JSONObject(coursegeneral_object.course_json);
                String cource_name = courcejson.getString("course_name");
                TextView tmp = (TextView) parentview.findViewById(R.id.cource_name);
                tmp.setText(cource_name);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                TextView cntname = (TextView) parentview.findViewById(R.id.center_name);
                cntname.setText(detailsjson.getString("center_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                TextView trainername = (TextView) parentview.findViewById(R.id.trainername);
                trainername.setText(student_data.getString("trainer_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Stored as strings because the log table and the query below keep ids as text.
            current_cource_id = "" + selected_cource_file.course_id;
            current_chapter_id = "" + selected_cource_file.chapter_id;
            current_log_date = today;
            current_view_pages = 0;
            video_view_time = 0;
            video_total_time = 0;
            // The log is looked up by user, course and chapter, so all sub-units in one chapter
            // share a single log row.
            CourceFileLog_item = new Select().from(CourceFileLog.class)
                    .where("userid = ? and current_cource_id = ? and current_chapter_id = ?   ",
                            current_user_id, current_cource_id, current_chapter_id).execute();
            if (CourceFileLog_item.size() > 0) {
                courceFileLogObject = CourceFileLog_item.get(0);
                // The stored media_seek must be a whole number; parseLong throws
                // NumberFormatException otherwise. A stored 60000 means the log is rewritten only
                // once playback passes 60000 ms.
                video_view_time = Long.parseLong(courceFileLogObject.media_seek);
            }
            // Called last because it needs playerView and the ids set above.
            initializePlayer();
        }
    }

    private void logAndToast(String msg) {
        // Logged at error level with tag "videourl" and also shown as a short toast.
        Log.e("videourl", "videourl: " + msg);
        Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDetach() {
        // The player is released only here, not in onStop, so it stays alive while the fragment is
        // attached; releasing first lets recordandsenddata read the final position.
        super.onDetach();
        releasePlayer();
        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).present_player = null;
        }
    }

    @Override
    public void onPause() {
        // Pauses without releasing, keeping position and buffered data for onResume.
        super.onPause();
        if (player != null) {
            pausePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            // Resumes only when there is no saved position; otherwise playback stays paused until
            // the delayed resume seek or the user starts it.
            if (selected_cource_file.video_watched < 1) {
                startPlayer();
            }
        }
    }

    /**
     * recordandsenddata runs before release because it reads position and duration from the live
     * player; the player is then nulled so later lifecycle calls skip it.
     */
    private void releasePlayer() {
        if (player != null) {
            recordandsenddata();
            playbackPosition = player.getCurrentPosition();
            currentWindow = player.getCurrentWindowIndex();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
        // Only requests garbage collection; the runtime may ignore it.
        Runtime.getRuntime().gc();
    }

    /**
     * Always saves the current position as the sub-unit's video_watched, but writes and posts the
     * log only when playback has gone past video_view_time. Example: logged 60000 and current
     * 45000 saves only the sub-unit; current 90000 also updates the log to 90000 and posts it.
     */
    public void recordandsenddata() {


        if (player != null) {
            selected_cource_file.video_watched = player.getCurrentPosition();
            selected_cource_file.save();

            if (video_view_time < player.getCurrentPosition()) {
                video_view_time = player.getCurrentPosition();

                // Queried again to choose between updating the existing row and inserting a new
                // one.
                CourceFileLog_item = new Select().from(CourceFileLog.class)
                        .where("userid = ? and current_cource_id = ? and current_chapter_id = ?   ",
                                current_user_id, current_cource_id, current_chapter_id).execute();
                // Updates the row loaded in onActivityCreated in place, so save overwrites it
                // instead of adding another.
                if (CourceFileLog_item != null && CourceFileLog_item.size() > 0) {
                    courceFileLogObject.userid = current_user_id;
                    courceFileLogObject.current_cource_id = current_cource_id;
                    courceFileLogObject.current_chapter_id = current_chapter_id;
                    courceFileLogObject.current_sub_unit_id = current_sub_unit_id;
                    courceFileLogObject.current_unit_id = current_unitstr_id;
                    if(getActivity()!=null) {
                        courceFileLogObject.module_id = ((StudentNavigationActivity) getActivity()).course_module_id;
                    }
                    courceFileLogObject.pdfpagesread = "0";
                    courceFileLogObject.logdate = "" + current_log_date;
                    courceFileLogObject.media_seek = "" + player.getCurrentPosition();
                    // The remainder is duration minus position; if it comes out negative, as with
                    // an unknown duration, the remainder is set to the raw duration and the seek
                    // to 0.
                    courceFileLogObject.media_seek_remain = "" + (player.getDuration() - player.getCurrentPosition());
                    if ((player.getDuration() - player.getCurrentPosition()) < 0) {
                        courceFileLogObject.media_seek_remain = "" + (player.getDuration());
                        courceFileLogObject.media_seek = "" + 0;
                    }
                    courceFileLogObject.media_duration = "" + player.getDuration();
                    courceFileLogObject.media_type = "2";
                    courceFileLogObject.is_book_marked = "2";
                    try {
                        courceFileLogObject.user_type = detailsjson.getString("user_role_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        courceFileLogObject.center_id = detailsjson.getString("center_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    courceFileLogObject.is_syncked = "0";
                    try {
                        // A remainder of zero or less, or one that does not fit an int, is
                        // replaced with the full duration; 0 remaining on a 95000 ms video becomes
                        // "95000".
                        if (Integer.parseInt(courceFileLogObject.media_seek_remain) <= 0) {
                            courceFileLogObject.media_seek_remain = "" + player.getDuration();
                        }
                    } catch (NumberFormatException e) {
                        courceFileLogObject.media_seek_remain = "" + player.getDuration();
                    }
                    courceFileLogObject.save();
                    sendLogToServer();
                    // Reaching or passing the duration marks the sub-unit completed and saves it.
                    if ((player.getDuration() - player.getCurrentPosition()) <= 0) {
                        selected_cource_file.is_completed = 1;
                        selected_cource_file.save();
                    }
                } else {
                    // No row yet for this user, course and chapter, so a new one is built with the
                    // same fields plus current_storage_id.
                    courceFileLogObject = new CourceFileLog();
                    courceFileLogObject.userid = current_user_id;
                    courceFileLogObject.current_cource_id = current_cource_id;
                    courceFileLogObject.current_chapter_id = current_chapter_id;
                    courceFileLogObject.current_storage_id = current_storage_id;
                    courceFileLogObject.current_sub_unit_id = current_sub_unit_id;
                    courceFileLogObject.current_unit_id = current_unitstr_id;
                    if(getActivity()!=null) {
                        courceFileLogObject.module_id = ((StudentNavigationActivity) getActivity()).course_module_id;
                    }
                    courceFileLogObject.pdfpagesread = "0";
                    courceFileLogObject.logdate = "" + current_log_date;
                    courceFileLogObject.media_seek = "" + player.getCurrentPosition();
                    courceFileLogObject.media_seek_remain = "" + (player.getDuration() - player.getCurrentPosition());
                    courceFileLogObject.media_duration = "" + player.getDuration();
                    if ((player.getDuration() - player.getCurrentPosition()) < 0) {
                        courceFileLogObject.media_seek_remain = "" + player.getDuration();
                        courceFileLogObject.media_seek = "" + 0;
                    }
                    courceFileLogObject.current_storage_id = current_storage_id;
                    courceFileLogObject.current_sub_unit_id = current_sub_unit_id;
                    courceFileLogObject.current_unit_id = current_unitstr_id;
                    if(getActivity()!=null) {
                        courceFileLogObject.module_id = ((StudentNavigationActivity) getActivity()).course_module_id;
                    }
                    courceFileLogObject.media_type = "2";
                    courceFileLogObject.is_book_marked = "2";
                    try {
                        courceFileLogObject.user_type = detailsjson.getString("user_role_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        courceFileLogObject.center_id = detailsjson.getString("center_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    courceFileLogObject.is_syncked = "0";
                    // In this branch a remainder of zero or less is stored as "0", and parseInt
                    // has no catch, so a value outside int range throws here.
                    if (Integer.parseInt(courceFileLogObject.media_seek_remain) <= 0) {
                        courceFileLogObject.media_seek_remain = "" + 0;
                    }
                    courceFileLogObject.save();
                    // Completion is checked and saved before the post, so the sub-unit is marked
                    // even if sending fails.
                    if ((player.getDuration() - player.getCurrentPosition()) <= 0) {
                        selected_cource_file.is_completed = 1;
                        selected_cource_file.save();
                    }
                    sendLogToServer();
                }
            }
        }


    }

    /**
     * Copies the log row into a JSON object with a new random training_id on each call, converts
     * duration, seek and remainder from milliseconds to whole seconds by integer division (95500
     * becomes 95), and posts it.
     */
    private void sendLogToServer() {
        JSONObject postJson = new JSONObject();
        JSONObject data = new JSONObject();
        // A fresh UUID per call, so each post carries a distinct training_id even for the same log
        // row.
        String uuid = UUID.randomUUID().toString();
        try {
            data.put("training_id", "" + uuid);
        } catch (JSONException e) {
        }

        try {
            data.put("user_id", "" + courceFileLogObject.userid);
        } catch (JSONException e) {
        }

        try {
            data.put("user_type", "" + courceFileLogObject.user_type);
        } catch (JSONException e) {
        }

        try {
            data.put("center_id", "" + courceFileLogObject.center_id);
        } catch (JSONException e) {
        }

        try {
            data.put("current_course_id", "" + courceFileLogObject.current_cource_id);
        } catch (JSONException e) {
        }
        try {
            data.put("current_chapter_id", "" + courceFileLogObject.current_chapter_id);
        } catch (JSONException e) {
        }

        try {
            data.put("current_storage_id", "" + courceFileLogObject.current_storage_id);
        } catch (JSONException e) {
        }

        try {
            data.put("media_seek", "" + courceFileLogObject.media_seek);
        } catch (JSONException e) {
        }
        try {
            data.put("media_seek_remain", "" + courceFileLogObject.media_seek_remain);
        } catch (JSONException e) {
        }
        try {
            data.put("is_book_marked", "" + courceFileLogObject.is_book_marked);
        } catch (JSONException e) {

        }

        try {
            data.put("media_type", "" + courceFileLogObject.media_type);
        } catch (JSONException e) {
        }

        try {
            data.put("module_id", "" + courceFileLogObject.module_id);
        } catch (JSONException e) {
        }

        try {
            data.put("current_unit_id", "" + courceFileLogObject.current_unit_id);
        } catch (JSONException e) {
        }
        try {
            data.put("current_sub_unit_id", "" + courceFileLogObject.current_sub_unit_id);
        } catch (JSONException e) {
        }
        try {
            // A non-numeric stored duration throws NumberFormatException, which these
            // JSONException handlers do not catch.
            data.put("media_duration", "" + ((Long.parseLong(courceFileLogObject.media_duration)) / 1000));
        } catch (JSONException e) {
        }
        // Only rows with media_type "2", which is what this fragment always writes, have seek and
        // remainder replaced with seconds; others would keep the millisecond strings put above.
        if (courceFileLogObject.media_type.equalsIgnoreCase("2")) {
            try {
                data.put("media_seek", "" + ((Long.parseLong(courceFileLogObject.media_seek)) / 1000));
            } catch (JSONException e) {
            }
            try {
                data.put("media_seek_remain", "" + ((Long.parseLong(courceFileLogObject.media_seek_remain)) / 1000));
            } catch (JSONException e) {
            }
        }


        // All three callbacks are empty, so the reply is ignored and is_syncked stays "0" whether
        // or not the post succeeds.
        NetworkOps.post("https://api.example/app_demo/bccappuserstats",
                "data_json=" + data.toString().trim(), "application/x-www-form-urlencoded", getActivity(), new onResponse() {
                    @Override
                    public void onrespose(final String responseText) {
                    }

                    @Override
                    public void onfailure() {

                    }

                    @Override
                    public void internetFailure() {

                    }
                });

    }


    /**
     * Keeps the given object itself; the fragment writes video_watched and is_completed into it
     * and saves it.
     */
    public void setCoursesubunit(Coursesubunit coursesubunit) {
        this.selected_cource_file = coursesubunit;
    }


    /**
     * Clearing playWhenReady pauses while keeping position and buffers; startPlayer reverses it.
     */
    private void pausePlayer() {
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    private void startPlayer() {
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed when a listener has been set.
         */
        void onFragmentInteraction(Uri uri);
    }
}
