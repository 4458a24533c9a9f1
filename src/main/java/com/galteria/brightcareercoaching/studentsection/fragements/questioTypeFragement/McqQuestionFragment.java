/*
 * Builds the screen for one multiple-choice question. onCreateView parses
 * activityData.activity_data into assesments_object and fills up to five answer rows from its
 * activity_ans array. When activity_qns_file_exists is "1", it shows an image through Glide, or
 * plays audio or video through an ExoPlayer that reads through the application's download cache.
 * Each answer checkbox carries an InnerClassObject tag. Its click handler marks that box, writes
 * the chosen answer's id and correctness into assesments_object, colours the row and reports to
 * activityAns, and a wrong pick also calls selectRightAnswer. The host must set activityData,
 * activityAns and question_number_count before the view is created, and onDestroyView releases the
 * player.
 */
package com.galteria.brightcareercoaching.studentsection.fragements.questioTypeFragement;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.galteria.brightcareercoaching.MainApplicationClass;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.dbmodels.ActivityData;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.interfaces.ActivityAns;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one multiple-choice question from activityData.activity_data with up to five answers and an
 * optional audio, video or image file. It reports each pick through activityAns and colours the
 * picked answer red or green.
 */
public class McqQuestionFragment extends Fragment {

    /**
     * view holds the fragment_mcq_fragement layout, which only the private findViewById helper
     * searches. current_view holds the mcq_questionseconds_rows layout, which is filled here and
     * returned as the fragment's view.
     */
    private View view, current_view;
    RadioGroup radioGroup;
    private TextView question_name, question_description, qimageicon1;
    private TextView textelement1, textelement2, textelement3, textelement4, textelement5;
    private ImageView checkbox1, checkbox2, checkbox3, checkbox4, checkbox5, image_view;
    private MaterialButton next_question_click;
    /**
     * The activity_ans array. Each entry is read for answer_value (row text), question_ans_id
     * (saved on pick) and answer_right_wrong, where "1" marks a right answer and "0" a wrong one.
     */
    private JSONArray assesment_ans;
    private JSONObject activity_qns_file, activity_data;
    private String activity_qns_file_exists;
    /**
     * answer_length is the size of assesment_ans, and it stays 0 if that array cannot be read, so
     * no answer row is shown. selected_answer keeps the 0-based index of the last tapped checkbox.
     */
    private int answer_length, selected_answer;
    LinearLayout linearleft;
    LinearLayout linearright;
    private User userobject;
    /**
     * Set by the host before onCreateView. activity_data must hold a JSON object string, since the
     * parse below reads it without a null check.
     */
    public ActivityData activityData;
    private Context context ;
    /**
     * downloadCache and userAgent are copied from MainApplicationClass only when a non-image media
     * file is shown, so they stay null for text-only or image questions.
     */
    private SimpleCache downloadCache;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private String userAgent;
    private MaterialCardView audio_view_container, video_view_container,image_view_container;
    String userChoice;
    /**
     * The parsed question object shared by reference with every checkbox tag, so a pick through
     * any row updates this same object.
     */
    private JSONObject assesments_object;
    /**
     * Shown as the question number beside the title. It stays 0 if the host never sets it.
     */
    public int question_number_count ;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }
    /**
     * Public callback set by the host. No call to it in this class checks for null.
     */
    public ActivityAns activityAns;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Captured once per view creation. The player and Glide calls below use getActivity and
         // getContext directly instead.
         context = getContext();
        view = inflater.inflate(R.layout.fragment_mcq_fragement, container, false);
        // Reads every stored User row through ActiveAndroid and keeps only the first one. With an
        // empty table, userobject stays null.
        List<User> userdetail = new Select().from(User.class).execute();
        if(userdetail.size() >= 1){
            userobject = userdetail.get(0);
        }
        try {
            // The parsed object is a new JSONObject, so the put calls below do not change the
            // activityData.activity_data string.
            assesments_object = new JSONObject(activityData.activity_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // These three reads share one try block. If activity_ans is missing, the flag read is
            // skipped too, so activity_qns_file_exists stays null and every media branch below is
            // skipped.
            assesment_ans = assesments_object.getJSONArray("activity_ans");
            answer_length = assesment_ans.length();
            activity_qns_file_exists = assesments_object.getString("activity_qns_file_exists");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This callback runs unconditionally before any answer is shown, so the host must assign
        // activityAns, and activityData, before the view is created.
        activityAns.answer("");
        // The flag is compared as text with "1". Any other value, or null, means the question has
        // no media file.
        if(activity_qns_file_exists != null && activity_qns_file_exists.equalsIgnoreCase("1")){
            try {
                // If activity_qns_file is missing, it stays null, and the getString calls below
                // then fail on a null reference rather than a JSONException.
                activity_qns_file = assesments_object.getJSONObject("activity_qns_file");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Inflated with no parent, so layout params on the root element of the XML are not applied
        // until the host adds the returned view.
        current_view = inflater.inflate(R.layout.mcq_questionseconds_rows, null, false);
        try {
            // Defaults written before any pick: "0" for the chosen answer id and for correctness.
            // A click overwrites both with the tapped answer's question_ans_id and
            // answer_right_wrong.
            assesments_object.put("selected_question_ans_id","0");
            assesments_object.put("is_perfect","0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The media container is shown only when the flag is "1", and the else branch below hides
        // it otherwise.
        if(activity_qns_file_exists != null && activity_qns_file_exists.equalsIgnoreCase("1")){
            current_view.findViewById(R.id.video_player_viewcontainer).setVisibility(View.VISIBLE);
        }
        // The three media fields default to empty strings. A missing key swallows its
        // JSONException and leaves that default in place.
        String media_disk_name = "";

        if(activity_qns_file_exists != null && activity_qns_file_exists.equalsIgnoreCase("1")){
            try {
                media_disk_name = activity_qns_file.getString("media_disk_name");
            } catch (JSONException e) {
            }
        }else{
            current_view.findViewById(R.id.video_player_viewcontainer).setVisibility(View.GONE);
        }
        String media_disk_path_relative = "";
        if(activity_qns_file_exists != null && activity_qns_file_exists.equalsIgnoreCase("1")){
            try {
                media_disk_path_relative = activity_qns_file.getString("media_disk_path_relative");
            } catch (JSONException e) {
            }
        }
        String media_mime = "";
        if(activity_qns_file_exists != null && activity_qns_file_exists.equalsIgnoreCase("1")){
            try {
                media_mime = activity_qns_file.getString("media_mime");
            } catch (JSONException e) {
            }
        }
        if(activity_qns_file_exists != null && activity_qns_file_exists.equalsIgnoreCase("1")){
            audio_view_container = current_view.findViewById(R.id.audio_view_container);
            video_view_container = current_view.findViewById(R.id.video_view_container);
            image_view_container = current_view.findViewById(R.id.image_view_container);
            // The audio player view is the default, and a mime containing "video" replaces it with
            // the video player view.
            playerView = current_view.findViewById(R.id.audio_view);
            // A substring test, so a mime such as "audio/mpeg" takes the audio branch and
            // "video/mp4" takes the video branch.
            if(media_mime.contains("audio")){
                playerView = current_view.findViewById(R.id.audio_view);
                audio_view_container.setVisibility(View.VISIBLE);
            }
            if(media_mime.contains("video")){
                playerView = current_view.findViewById(R.id.video_view);
                video_view_container.setVisibility(View.VISIBLE);
            }
            if(media_mime.contains("image")){
                image_view = current_view.findViewById(R.id.image_view);
                image_view_container.setVisibility(View.VISIBLE);
                // Glide loads media_disk_path_relative as given and scales it with fitCenter so
                // the whole image fits inside image_view.
                Glide.with(getActivity()).load(media_disk_path_relative).fitCenter().into(image_view);
            }
            // Image mimes are drawn by Glide and skip the player, so player stays null for them.
            // onDestroyView relies on that null.
            if(!media_mime.contains("image")){
                // The application context must be a MainApplicationClass, or this cast throws. The
                // cache and user agent come from that shared instance.
                downloadCache = ((MainApplicationClass) getActivity().getApplicationContext()).downloadCache;
                userAgent = ((MainApplicationClass) getActivity().getApplicationContext()).userAgent;
                // Network reads send the application's user agent. The DefaultDataSourceFactory
                // wrapper passes http and https URIs to this factory and handles other URI schemes
                // itself.
                DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
                DefaultDataSourceFactory dataSourceFactory =
                        new DefaultDataSourceFactory(getContext(), httpDataSourceFactory);
                DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(getActivity());

                // Builds a fresh player for this view with default renderers, track selection and
                // buffering.
                player =
                        ExoPlayerFactory.newSimpleInstance(
                                getActivity(),
                                renderersFactory,
                                new DefaultTrackSelector(),
                                new DefaultLoadControl());
                playerView.setPlayer(player);
                // A show timeout of 0 and no hide-on-touch keep the playback controls on screen
                // instead of letting them fade.
                playerView.setControllerHideOnTouch(false);
                playerView.setControllerShowTimeoutMs(0);
                // Reads go through CacheDataSourceFactory, so data already in downloadCache is
                // served from it and other data is fetched through dataSourceFactory. The request
                // id is media_disk_name and the URI is media_disk_path_relative.
                MediaSource mediaSource = new ProgressiveMediaSource.Factory(
                        new CacheDataSourceFactory(downloadCache, dataSourceFactory)).createMediaSource(
                        new DownloadRequest.Builder(
                                media_disk_name,
                                Uri.parse(media_disk_path_relative)).build().toMediaItem());
                // The two true arguments reset the playback position and state before loading this
                // source, and setPlayWhenReady then starts playback as soon as enough is buffered.
                player.prepare(mediaSource, true, true);
                player.setPlayWhenReady(true);
            }
        }


        qimageicon1 = current_view.findViewById(R.id.qimageicon1);
        question_name = current_view.findViewById(R.id.question_name);
        textelement1 = current_view.findViewById(R.id.textelement1);
        textelement2 = current_view.findViewById(R.id.textelement2);
        textelement3 = current_view.findViewById(R.id.textelement3);
        textelement4 = current_view.findViewById(R.id.textelement4);
        textelement5 = current_view.findViewById(R.id.textelement5);
        next_question_click = current_view.findViewById(R.id.next_question_click);
        // INVISIBLE keeps the button's space in the layout while hiding it.
        next_question_click.setVisibility(View.INVISIBLE);


        try {
            String question_value = assesments_object.getString("activity_qns_value");
            // Appending "" turns the int into a String. setText(int) would instead look it up as a
            // string resource id.
            qimageicon1.setText(question_number_count+"");
            // Html.fromHtml parses the markup, and toString then drops all styling, so the title
            // is plain text. For example, "<b>Capital?</b>" shows as "Capital?".
            question_name.setText(Html.fromHtml(question_value).toString());

        } catch (JSONException e) {
        }

        try {
            String question_value = assesments_object.getString("activity_qns_desc");
            // A description must have at least two non-space characters to be shown. For example,
            // "" or " A " is skipped.
            if(question_value.trim().length() >= 2){
                question_description = current_view.findViewById(R.id.question_description_two);
                // The lookup returns null if the row layout has no question_description_two view,
                // so the text is set only when the view exists. Unlike the title, the description
                // keeps its HTML styling.
                if(question_description != null){
                    question_description.setText(Html.fromHtml(question_value+""));
                }
            }
        } catch (JSONException e) {

        }
        // Only indexes below answer_length reach a row, and indexes 0 to 4 map to rows 1 to 5.
        // With seven answers, the sixth and seventh are ignored. With two, rows 3 to 5 are never
        // made visible here.
        for(int i = 0; i < answer_length; i++){

            if(i == 0){
                try {
                    // If an entry lacks answer_value, the exception skips setVisibility, so that
                    // row is not made visible.
                    textelement1.setText(Html.fromHtml(assesment_ans.getJSONObject(0).getString("answer_value")).toString());
                    current_view.findViewById(R.id.checkbox_row1).setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(i == 1){
                try {
                    textelement2.setText(Html.fromHtml(assesment_ans.getJSONObject(1).getString("answer_value")).toString());
                    current_view.findViewById(R.id.checkbox_row2).setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(i == 2){
                try {
                    textelement3.setText(Html.fromHtml(assesment_ans.getJSONObject(2).getString("answer_value")).toString());
                    current_view.findViewById(R.id.checkbox_row3).setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(i == 3){
                try {
                    textelement4.setText(Html.fromHtml(assesment_ans.getJSONObject(3).getString("answer_value")).toString());
                    current_view.findViewById(R.id.checkbox_row4).setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(i == 4){
                try {
                    textelement5.setText(Html.fromHtml(assesment_ans.getJSONObject(4).getString("answer_value")).toString());
                    current_view.findViewById(R.id.checkbox_row5).setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        checkbox1 = current_view.findViewById(R.id.checkbox1);
        checkbox2 = current_view.findViewById(R.id.checkbox2);
        checkbox3 = current_view.findViewById(R.id.checkbox3);
        checkbox4 = current_view.findViewById(R.id.checkbox4);
        checkbox5 = current_view.findViewById(R.id.checkbox5);

        // Tags each checkbox with the shared question object, the row view and its answer index (0
        // here, up to 4 for checkbox5). The handler reads these back from the tag instead of the
        // fields.
        checkbox1.setTag(new InnerClassObject(assesments_object, 0, current_view, 0, assesment_ans));
        checkbox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InnerClassObject innerClassObject;
                // The tag is always the InnerClassObject set just above, so the cast holds.
                innerClassObject = (InnerClassObject) view.getTag();
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox5)).setImageResource(R.drawable.check_notselected_icon);
                // Every click first resets all five boxes to the unchecked icon and then checks
                // only the tapped one, so one box is checked at a time.
                selected_answer = innerClassObject.question_position;
                if(innerClassObject.question_position == 0){
                    ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_icon);
                    try {
                        // Overwrites the defaults written earlier with this answer's values. If a
                        // later read throws, the put calls already done still stand.
                        innerClassObject.assesments_object.put("selected_question_ans_id",innerClassObject.assesment_ans.getJSONObject(0).getString("question_ans_id")+"");
                        innerClassObject.assesments_object.put("is_perfect",innerClassObject.assesment_ans.getJSONObject(0).getString("answer_right_wrong")+"");

                        // Example: with answers rated "0", "1", "0", tapping the first row turns
                        // it red, reports "wrong" and has selectRightAnswer turn row 2 green.
                        String answer_right_wrong = innerClassObject.assesment_ans.getJSONObject(0).getString("answer_right_wrong");
                        if(answer_right_wrong.equalsIgnoreCase("0")){
                            textelement1.setTextColor(getResources().getColor(R.color.red));
                            // Every row reports the words "wrong" or "right", once a pick.
                            activityAns.answer("wrong");
                            selectRightAnswer();
                        }  else if(answer_right_wrong.equalsIgnoreCase("1")){
                            textelement1.setTextColor(getResources().getColor(R.color.green));
                            activityAns.answer("right");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Tag for the second row, with answer index 1.
        checkbox2.setTag(new InnerClassObject(assesments_object, 0, current_view, 1, assesment_ans));
        checkbox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InnerClassObject innerClassObject;
                innerClassObject = (InnerClassObject) view.getTag();
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox5)).setImageResource(R.drawable.check_notselected_icon);
                selected_answer = innerClassObject.question_position;
                if(innerClassObject.question_position == 0){
                    ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_icon);
                    try {
                        innerClassObject.assesments_object.put("selected_question_ans_id",innerClassObject.assesment_ans.getJSONObject(0).getString("question_ans_id")+"");
                        innerClassObject.assesments_object.put("is_perfect",innerClassObject.assesment_ans.getJSONObject(0).getString("answer_right_wrong")+"");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(innerClassObject.question_position == 1){
                    ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_icon);
                    // Index 1 path: saves the second answer's id and correctness, then colours row
                    // 2 and reports the result as for row 1.
                    try {
                        innerClassObject.assesments_object.put("selected_question_ans_id",innerClassObject.assesment_ans.getJSONObject(1).getString("question_ans_id")+"");
                        innerClassObject.assesments_object.put("is_perfect",innerClassObject.assesment_ans.getJSONObject(1).getString("answer_right_wrong")+"");
                        String answer_right_wrong = innerClassObject.assesment_ans.getJSONObject(1).getString("answer_right_wrong");
                        // Example: if answer 1 is "0" and answer 3 is "1", row 2 turns red,
                        // "wrong" is reported and row 4 turns green.
                        if(answer_right_wrong.equalsIgnoreCase("0")){
                            textelement2.setTextColor(getResources().getColor(R.color.red));
                            activityAns.answer("wrong");
                            selectRightAnswer();
                        }else if(answer_right_wrong.equalsIgnoreCase("1")){
                            activityAns.answer("right");
                            textelement2.setTextColor(getResources().getColor(R.color.green));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Tag for the third row, with answer index 2.
        checkbox3.setTag(new InnerClassObject(assesments_object, 0, current_view, 2, assesment_ans));
        checkbox3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InnerClassObject innerClassObject;
                innerClassObject = (InnerClassObject) view.getTag();
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox5)).setImageResource(R.drawable.check_notselected_icon);
                selected_answer = innerClassObject.question_position;
                if(innerClassObject.question_position == 0){
                    ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_icon);
                    try {
                        innerClassObject.assesments_object.put("selected_question_ans_id",innerClassObject.assesment_ans.getJSONObject(0).getString("question_ans_id")+"");
                        innerClassObject.assesments_object.put("is_perfect",innerClassObject.assesment_ans.getJSONObject(0).getString("answer_right_wrong")+"");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(innerClassObject.question_position == 2){
                    ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_icon);
                    // Index 2 path: the same save, colour and report steps, applied to the third
                    // answer and textelement3.
                    try {
                        innerClassObject.assesments_object.put("selected_question_ans_id",innerClassObject.assesment_ans.getJSONObject(2).getString("question_ans_id")+"");
                        innerClassObject.assesments_object.put("is_perfect",innerClassObject.assesment_ans.getJSONObject(2).getString("answer_right_wrong")+"");
                        String answer_right_wrong = innerClassObject.assesment_ans.getJSONObject(2).getString("answer_right_wrong");
                        if(answer_right_wrong.equalsIgnoreCase("0")){
                            textelement3.setTextColor(getResources().getColor(R.color.red));
                            activityAns.answer("wrong");
                            selectRightAnswer();
                        }else if(answer_right_wrong.equalsIgnoreCase("1")){
                            activityAns.answer("right");
                            textelement3.setTextColor(getResources().getColor(R.color.green));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Tag for the fourth row, with answer index 3.
        checkbox4.setTag(new InnerClassObject(assesments_object, 0, current_view, 3, assesment_ans));
        checkbox4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InnerClassObject innerClassObject;
                innerClassObject = (InnerClassObject) view.getTag();
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox5)).setImageResource(R.drawable.check_notselected_icon);
                selected_answer = innerClassObject.question_position;
                if(innerClassObject.question_position == 0){
                    ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_icon);
                    try {
                        innerClassObject.assesments_object.put("selected_question_ans_id",innerClassObject.assesment_ans.getJSONObject(0).getString("question_ans_id")+"");
                        innerClassObject.assesments_object.put("is_perfect",innerClassObject.assesment_ans.getJSONObject(0).getString("answer_right_wrong")+"");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(innerClassObject.question_position == 3){
                    ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_icon);
                    // Index 3 path: saves the fourth answer's values, then colours textelement4
                    // and reports.
                    try {
                        innerClassObject.assesments_object.put("selected_question_ans_id",innerClassObject.assesment_ans.getJSONObject(3).getString("question_ans_id")+"");
                        innerClassObject.assesments_object.put("is_perfect",innerClassObject.assesment_ans.getJSONObject(3).getString("answer_right_wrong")+"");
                        String answer_right_wrong = innerClassObject.assesment_ans.getJSONObject(3).getString("answer_right_wrong");
                        if(answer_right_wrong.equalsIgnoreCase("0")){
                            textelement4.setTextColor(getResources().getColor(R.color.red));
                            activityAns.answer("wrong");
                            selectRightAnswer();
                        }else if(answer_right_wrong.equalsIgnoreCase("1")){
                            activityAns.answer("right");
                            textelement4.setTextColor(getResources().getColor(R.color.green));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // Tag for the fifth row, with answer index 4. It is shown only when activity_ans has at
        // least five entries.
        checkbox5.setTag(new InnerClassObject(assesments_object, 0, current_view, 4, assesment_ans));
        checkbox5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InnerClassObject innerClassObject;
                innerClassObject = (InnerClassObject) view.getTag();
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);
                ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox5)).setImageResource(R.drawable.check_notselected_icon);
                selected_answer = innerClassObject.question_position;
                if(innerClassObject.question_position == 0){
                    ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_icon);
                    try {
                        innerClassObject.assesments_object.put("selected_question_ans_id",innerClassObject.assesment_ans.getJSONObject(0).getString("question_ans_id")+"");
                        innerClassObject.assesments_object.put("is_perfect",innerClassObject.assesment_ans.getJSONObject(0).getString("answer_right_wrong")+"");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(innerClassObject.question_position == 4){
                    ((ImageView) innerClassObject.question_lists.findViewById(R.id.checkbox5)).setImageResource(R.drawable.check_icon);
                    // Index 4 path: saves the fifth answer's values, then colours textelement5 and
                    // reports.
                    try {
                        innerClassObject.assesments_object.put("selected_question_ans_id",innerClassObject.assesment_ans.getJSONObject(4).getString("question_ans_id")+"");
                        innerClassObject.assesments_object.put("is_perfect",innerClassObject.assesment_ans.getJSONObject(4).getString("answer_right_wrong")+"");
                        String answer_right_wrong = innerClassObject.assesment_ans.getJSONObject(4).getString("answer_right_wrong");
                        if(answer_right_wrong.equalsIgnoreCase("0")){
                            textelement5.setTextColor(getResources().getColor(R.color.red));
                            activityAns.answer("wrong");
                            selectRightAnswer();
                        }else if(answer_right_wrong.equalsIgnoreCase("1")){
                            activityAns.answer("right");
                            textelement5.setTextColor(getResources().getColor(R.color.green));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // The filled question row becomes the fragment's view. The fragment_mcq_fragement layout
        // inflated into view is not returned.
        return current_view;
    }

    // Tag data attached to each answer checkbox.
    private class InnerClassObject{
        /**
         * Holds the same object reference as the fragment's assesments_object, so put calls made
         * through any tag change that one object.
         */
        public JSONObject assesments_object;
        public int position;
        /**
         * The row layout that holds all five checkboxes, so a handler can reset its sibling boxes
         * through it.
         */
        public View question_lists;
        /**
         * The 0-based index into assesment_ans, and the checkbox number minus one.
         */
        public int question_position;
        public JSONArray assesment_ans = null;
        public InnerClassObject(JSONObject assesments_object, int position, View question_lists, int question_position, JSONArray assesment_ans){
            this.assesments_object = assesments_object;
            this.position = position;
            this.question_lists = question_lists;
            this.question_position = question_position;
            this.assesment_ans = assesment_ans;
        }
    }

    // Highlights the correct answer in green after a wrong pick.
    private  void selectRightAnswer(){
        // Each index gets its own try because getJSONObject throws JSONException for an index past
        // the end of the array. With three answers, indexes 3 and 4 throw, the exception is
        // printed and rows 4 and 5 stay unchanged, while every row rated "1" among the first three
        // turns green.
        try {
           if(assesment_ans.getJSONObject(0).getString("answer_right_wrong").equalsIgnoreCase("1")){
                textelement1.setTextColor(getResources().getColor(R.color.green));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if(assesment_ans.getJSONObject(1).getString("answer_right_wrong").equalsIgnoreCase("1")){
                textelement2.setTextColor(getResources().getColor(R.color.green));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if(assesment_ans.getJSONObject(2).getString("answer_right_wrong").equalsIgnoreCase("1")){
                textelement3.setTextColor(getResources().getColor(R.color.green));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if(assesment_ans.getJSONObject(3).getString("answer_right_wrong").equalsIgnoreCase("1")){
                textelement4.setTextColor(getResources().getColor(R.color.green));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if(assesment_ans.getJSONObject(4).getString("answer_right_wrong").equalsIgnoreCase("1")){
                textelement5.setTextColor(getResources().getColor(R.color.green));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up ids in the fragment_mcq_fragement layout held in view, not in the returned
     * current_view, and it needs onCreateView to have run first.
     */
    private <T extends View> T findViewById(int id) {
        return view.findViewById(id);
    }
    /**
     * Writes the message to the log under the tag "logdata" and shows it as a short toast.
     * Appending "" turns a null message into the text "null".
     */
    private void showMessage(String message) {
        Log.i("logdata", "logdata: " +message);
        Toast.makeText(getActivity(), message+"", Toast.LENGTH_SHORT).show();
    }

    /**
     * The player exists only for non-image media, hence the null check. It goes with the view it
     * plays in: a view made again makes a new player.
     */
    @Override
    public void onDestroyView() {
        // The player is stopped and released after the view is torn down, and clearing the field
        // makes a second call skip the block.
        super.onDestroyView();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
