/*
 * Runs a student through the activities of one course chapter, one question at a time, inside a
 * single fragment. The caller sets selected_cource_id before the view is created.
 * onActivityCreated then reads the signed-in user and batch from the local database, loads the
 * chapter's activity rows and starts the first activity. Each activity's questions come from
 * cached ActivityData rows for this user, or from a server POST that refills that cache. A child
 * fragment chosen by question type shows each question and reports answers back through
 * ActivityAns. The Next button turns the reported answer into a feedback dialog, and the dialog
 * calls showNextQuestion, which moves position within the activity and activity_position across
 * activities.
 */
package com.galteria.brightcareercoaching.studentsection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.data.NetworkOps;
import com.galteria.brightcareercoaching.data.onResponse;
import com.galteria.brightcareercoaching.dbmodels.ActivityData;
import com.galteria.brightcareercoaching.dbmodels.Coursechapter;
import com.galteria.brightcareercoaching.dbmodels.Coursechapteractivity;
import com.galteria.brightcareercoaching.dbmodels.Coursegeneral;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.mToast;
import com.galteria.brightcareercoaching.studentsection.Models.ActivityModel;
import com.galteria.brightcareercoaching.studentsection.fragements.questioTypeFragement.DragandDropItemMismatch;
import com.galteria.brightcareercoaching.studentsection.fragements.questioTypeFragement.DragandDropItemSortFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.questioTypeFragement.ImageMatchFragment;
import com.galteria.brightcareercoaching.studentsection.fragements.questioTypeFragement.McqQuestionFragment;
import com.galteria.brightcareercoaching.studentsection.interfaces.ActivityAns;
import com.galteria.brightcareercoaching.studentsection.interfaces.ActivityIntemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosted by StudentNavigationActivity, whose forcebacktop the back button calls, and handed as the
 * ActivityAns listener to every question fragment it creates.
 */
public class StudentCourseActivity extends Fragment implements ActivityIntemClick,ActivityAns {

    View parentview;

    TextView chapter_name_tv;
    TextView course_name_tv;
    TextView trainer_name_tv;
    TextView activity_level_name;



    User userobject;


    ArrayList<ActivityModel> arrayList=new ArrayList<>();

    /**
     * Parsed activities JSON of the current chapter activity; it supplies activity_id,
     * activity_name and level_name.
     */
    JSONObject activities;


    private View progressBar8,next;

    ProgressBar progressBar9;

    FragmentTransaction ft;

    private String current_cource_id;

    private String current_chapter_id;

    private String current_storage_id;

    private String activity_name;

    private String level_name;

    private List<Coursechapteractivity> coursechapteractivity_lists;

    private List<Coursegeneral> courselist_lists;

    private String course_name = "";

    private List<Coursechapter> coursechapter_lists;

    private String chapter_name = "";


    private String batch_id;


    private JSONObject detailsjson;

    private Coursechapteractivity coursechapteractivity_object;

    /**
     * Id of the running activity, kept as the string read from the activities JSON; it keys both
     * cache queries and the server request, and is parsed to int when rows are written.
     */
    String activity_id;

    /**
     * Index into coursechapteractivity_lists of the running activity; showNextQuestion moves it
     * forward and the fetch failure handlers move it back by one.
     */
    int activity_position;
    /**
     * Question rows of the current activity; null means genarateQuestionPanel must reload them
     * from the database before indexing.
     */
    public List<ActivityData> activityData_items;

    private ActivityData activityData_data;

    private JSONObject trainer_data_two;
    private Fragment current_question_fragment;

    private String user_fullname;

    private int demo_position = 0;
    /**
     * Number given to the next question built; reset to 1 for each activity and raised after every
     * panel, so the third question of an activity is shown as 3.
     */
    private int question_number_count = 1;

    JSONObject postJson;

    /**
     * Must be set by whoever creates the fragment, before onActivityCreated runs, with the keys
     * current_cource_id, current_chapter_id and current_storage_id; while it is null the screen
     * loads nothing.
     */
    public JSONObject selected_cource_id;

    /**
     * Only inflates the layout; every view lookup and all loading wait for onActivityCreated,
     * which relies on parentview being set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       parentview= inflater.inflate(R.layout.activity_student_activity,container,false);
        return parentview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        course_name_tv = parentview.findViewById(R.id.cource_name);

        trainer_name_tv =  parentview.findViewById(R.id.trainername);

        chapter_name_tv = parentview.findViewById(R.id.cl1);

        activity_level_name = parentview.findViewById(R.id.center_name);

        progressBar9 = parentview.findViewById(R.id.progressBar9);

        // The cast means the host activity must be StudentNavigationActivity; any other host
        // throws ClassCastException on this click.
        parentview.findViewById(R.id.back).setOnClickListener(view -> {

            ((StudentNavigationActivity)getActivity()).forcebacktop();

        });



        // The first stored User is taken as the signed-in student; its detailsjson supplies
        // batch_id, which is sent with every activity fetch.
        List<User> users = new Select().from(User.class).execute();
        if ( users.size() >= 1){
            userobject = users.get(0);
        }

        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }



        try {
            batch_id = detailsjson.getString("batch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        progressBar8 = parentview.findViewById(R.id.progressBar8);

        next = parentview.findViewById(R.id.next);

        // Everything below runs only when selected_cource_id was supplied.
        if(selected_cource_id == null){
        }else {

            if ( selected_cource_id != null){

                try {
                    current_cource_id = selected_cource_id.getString("current_cource_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    current_chapter_id = selected_cource_id.getString("current_chapter_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    current_storage_id = selected_cource_id.getString("current_storage_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Activities of the chosen chapter; the order of this list decides which activity
                // follows which.
                coursechapteractivity_lists = new Select().from(Coursechapteractivity.class).where("course_id = ? AND chapter_id = ?  ",current_cource_id,current_chapter_id).execute();

                // The course title comes from the course_json of the first Coursegeneral row for
                // this course id.
                courselist_lists = new Select().from(Coursegeneral.class).where("course_id = ?  ",current_cource_id).execute();
                try {
                    JSONObject course_general = new JSONObject(courselist_lists.get(0).course_json);
                    course_name = course_general.getString("course_name");

                    course_name_tv.setText(course_name);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                coursechapter_lists = new Select().from(Coursechapter.class).where("chapter_id = ?  ",current_chapter_id).execute();
                try {
                    JSONObject coursech = new JSONObject(coursechapter_lists.get(0).coursechapter_data);
                    chapter_name = coursech.getString("chapter_name");

                    // The chapter label is blanked here; startActivitySession later fills it with
                    // "Activity: " and the activity name.
                    chapter_name_tv.setText("");

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Next never advances by itself: it needs a reported answer, shows a dialog for
                // it, and the dialog button is what calls showNextQuestion.
                parentview.findViewById(R.id.next).setOnClickListener(view -> {


                    // lastAnswer is set to "" on every advance, so tapping Next again before the
                    // new question reports an answer only shows the toast.
                    if ( lastAnswer != null && !lastAnswer.equals("")){


                        // Only the exact string "right" counts as correct; any other non-empty
                        // answer takes the wrong-answer branch.
                        if(lastAnswer.equals("right")){

                            AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                            LayoutInflater inflater = getLayoutInflater();

                            View view1= inflater.inflate(R.layout.right_box_alert, null);
                            alert.setView(view1);

                            alert.setTitle(null);

                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    showNextQuestion();
                                }
                            });


                            alert.show();



                        }else {

                            // imagematcharray is non-null only when the current question reported
                            // a match map, because genarateQuestionPanel clears it for each
                            // question; such questions get a two-button dialog.
                            if ( imagematcharray != null){


                                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                                LayoutInflater inflater = getLayoutInflater();
                                View view1= inflater.inflate(R.layout.wrong_box_alert_two, null);
                                alert.setView(view1);

                                alert.setTitle(null);

                                // Yes only closes the dialog, leaving the same question on screen
                                // so the student can try again; No moves on.
                                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });

                                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        showNextQuestion();
                                    }
                                });


                                alert.show();






                            }else {

                                // Any other wrong answer gets a single OK button that moves on.
                                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                                LayoutInflater inflater = getLayoutInflater();

                                View view1= inflater.inflate(R.layout.wrong_box_alert, null);
                                alert.setView(view1);

                                alert.setTitle(null);

                                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        showNextQuestion();
                                    }
                                });


                                alert.show();

                            }


                        }
                    }else {
                        mToast.showToast(getActivity(),"please choose an answer");
                    }

                });

                // Each time the view is created, the chapter starts again from its first activity.
                activity_position = 0;

                startActivitySession(activity_position);



            }



        }



    }

    /**
     * Index of the shown question in activityData_items; StudentCourseActivityDataListener also
     * resets it.
     */
    int position;

    //show next question of the current activity, or start the next activity

    final void showNextQuestion(){



        // Pre-increment: with three questions, indexes 1 and 2 follow 0, and the tap after index 2
        // makes position 3, which fails the test and moves on to the next activity.
        if ( ++position < activityData_items.size()){

            genarateQuestionPanel(position);

        }else {

            // Also pre-incremented; after the last activity it stays one past the end, the
            // contain_welcomemessage view is made visible and a completion toast is shown.
            if (++activity_position < coursechapteractivity_lists.size()){

                startActivitySession(activity_position);

            }else {
                parentview.findViewById(R.id.contain_welcomemessage).setVisibility(View.VISIBLE);

                mToast.showToast(getActivity(),"Your activity is completed");
            }


        }

        // This runs after startActivitySession has returned. When that session started a fetch,
        // the answer is therefore saved here before any network callback can read it back into
        // lastAnswer.
        saveanswer_network_issue = lastAnswer;

        // Cleared so the new question must report its own answer before Next works.
        lastAnswer = "";


    }



    //will start fresh session for particular activity

    //uses stored activity data, or fetches it from the server if none is stored

    private void startActivitySession(int position) {

        // The position parameter shadows the question-index field: here it selects the chapter
        // activity, and the field is reset separately below.
        try {
            coursechapteractivity_object = coursechapteractivity_lists.get(position);
            activities = new JSONObject(coursechapteractivity_lists.get(position).activities);

            activity_id = activities.getString("activity_id");
            activity_name = activities.getString("activity_name");
            level_name = activities.getString("level_name");


            activity_level_name.setText(""+level_name);
            chapter_name_tv.setText(String.format("Activity: %s", activity_name));

            // The cache is looked up per activity and per user, so rows saved for another user are
            // not reused here.
            activityData_items = new Select().from(ActivityData.class).where("activity_id = ? and user_id = ?",activity_id,userobject.userid).execute();

            if ( activityData_items.size() > 0 ){

                // Cached questions always restart from the first one, numbered 1.
                this.position = 0;
                question_number_count = 1;

                genarateQuestionPanel(this.position);

            }else{



                fetchActivityQuestion();

            }

        } catch (JSONException e) {

        }




    }

    //debug log method

    private void logAndToast(String data){


        Log.i("logdata", "logdata: "+data);
        Toast.makeText(getActivity(),""+data,Toast.LENGTH_SHORT).show();

    }


    //fetch activity data from url and save it database

    private void fetchActivityQuestion() {

        // Numbering restarts at 1 for each activity, fetched or loaded from the cache.
        question_number_count = 1;

        if ( progressBar9 != null){
            progressBar9.setVisibility(View.VISIBLE);
        }

        // The body is form-encoded with the single field data_json, holding a JSON object with
        // activity_id and batch_id.
        postJson = new JSONObject();

        try {
            postJson.put("activity_id",activity_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("batch_id",batch_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each callback hops to the UI thread with runOnUiThread and does nothing once the
        // fragment is no longer attached to an activity.
        NetworkOps.post("https://api.example/app_demo/bccappscoursechapteractivitydata",
                "data_json="+postJson.toString().trim(),
                "application/x-www-form-urlencoded",
                getActivity(),
                new onResponse() {
                    @Override
                    public void onrespose(String responsestr) {

                        if ( getActivity() != null){

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if ( progressBar9 != null){
                                        progressBar9.setVisibility(View.INVISIBLE);
                                    }


                                    try {

                                        // The reply holds an activity_data array of question
                                        // objects and an optional trainer_data object; a missing
                                        // trainer_data becomes {}, so genarateQuestionPanel later
                                        // blanks the trainer name.
                                        JSONObject jsonObject_private_data = new JSONObject(responsestr);
                                        JSONArray jsonArray = jsonObject_private_data.getJSONArray("activity_data");
                                        JSONObject trainer_data_object = new JSONObject();
                                        try {
                                            trainer_data_object = jsonObject_private_data.getJSONObject("trainer_data");
                                        } catch (JSONException e) {

                                            trainer_data_object = new JSONObject();

                                            e.printStackTrace();
                                        }

                                        // Deletes every cached row of this activity, whatever its
                                        // user, before the fresh copy is written, so fetching
                                        // again never duplicates questions.
                                        ActiveAndroid.execSQL(String.format("DELETE FROM %s WHERE activity_id = ?;","ActivityData"),new Object[]{activity_id});

                                        // Each array element becomes one row, and every row
                                        // carries the same trainer_data string.
                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject activity_Data_object = jsonArray.getJSONObject(i);

                                            ActivityData activityData = new ActivityData();

                                            // Integer.parseInt requires activity_id and userid to
                                            // be numeric strings.
                                            activityData.activity_id = Integer.parseInt(activity_id);
                                            activityData.user_id = Integer.parseInt(userobject.userid);
                                            activityData.activity_data = activity_Data_object.toString();
                                            activityData.trainer_data = trainer_data_object.toString();

                                            activityData.save();


                                        }


                                        // A freshly fetched activity starts at its first question.
                                        position = 0;

                                        // Setting this to null makes genarateQuestionPanel reload
                                        // the rows just saved. An activity without questions is
                                        // passed over like one whose questions are all answered.
                                        if (jsonArray.length() > 0) {
                                            activityData_items = null;

                                            genarateQuestionPanel(position);
                                        } else {
                                            showNextQuestion();
                                        }



                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            });



                        }

                    }

                    @Override
                    public void onfailure() {


                        if ( getActivity() != null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Restores the answer cleared in showNextQuestion, and steps
                                    // back, so that Next fetches this activity again.
                                    lastAnswer = saveanswer_network_issue;
                                    activity_position--;


                                    if ( progressBar9 != null){
                                        progressBar9.setVisibility(View.INVISIBLE);
                                    }


                                }
                            });
                        }

                    }

                    @Override
                    public void internetFailure() {

                        if ( getActivity() != null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    // Same recovery as onfailure, used when there is no
                                    // connection.
                                    lastAnswer = saveanswer_network_issue;
                                    activity_position--;
                                    if ( progressBar9 != null){
                                        progressBar9.setVisibility(View.INVISIBLE);
                                    }


                                }
                            });
                        }

                    }
                });

    }




    //this will generate and replace the question panel

    final void genarateQuestionPanel(int position){
        // Cleared before each question so that a match map from an earlier question cannot change
        // the Next dialog for this one.
        imagematcharray = null;


        if ( activityData_items == null){

            activityData_items = new Select().from(ActivityData.class).where("activity_id = ? and user_id = ?",activity_id,userobject.userid).execute();

        }

        // position must lie inside activityData_items; callers ensure this by checking the size
        // first or by having just saved at least one row.
        activityData_data = activityData_items.get(position);

        try {
            // The trainer name is read from each question row's trainer_data; when the key is
            // absent the label is cleared.
            trainer_data_two = new JSONObject(activityData_data.trainer_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            user_fullname = trainer_data_two.getString("user_fullname");

            trainer_name_tv.setText(user_fullname);

        } catch (JSONException e) {
            trainer_name_tv.setText("");
            e.printStackTrace();
        }

        demo_position++;

        try {
            JSONObject alldatainjson = new JSONObject(activityData_data.activity_data);
            // activity_qns_type is stored as a string and parsed for each test: 6 gives the
            // mismatch drag-and-drop fragment, 3 image matching, 5 drag-and-drop sorting, and any
            // other value a multiple-choice fragment.
            if ( Integer.parseInt(alldatainjson.getString("activity_qns_type")) == 6){

                DragandDropItemMismatch dragandDropItemMismatch = new DragandDropItemMismatch();
                // Before it is shown, each question fragment receives this fragment as
                // activityAns, the running question number and its ActivityData row.
                dragandDropItemMismatch.activityAns = this;
                dragandDropItemMismatch.question_number_count = question_number_count;
                dragandDropItemMismatch.activityData = activityData_data;
                changeFragment(dragandDropItemMismatch);

                current_question_fragment = dragandDropItemMismatch;

            }else if (Integer.parseInt(alldatainjson.getString("activity_qns_type")) == 3){

                ImageMatchFragment imageMatchFragment = new ImageMatchFragment();
                imageMatchFragment.activityAns = this;
                imageMatchFragment.question_number_count = question_number_count;
                imageMatchFragment.activityData = activityData_data;
                changeFragment(imageMatchFragment);


                current_question_fragment = imageMatchFragment;

            }else if (Integer.parseInt(alldatainjson.getString("activity_qns_type")) == 5){

                DragandDropItemSortFragment dragandDropItemSortFragment = new DragandDropItemSortFragment();
                dragandDropItemSortFragment.activityAns = this;
                dragandDropItemSortFragment.question_number_count = question_number_count;
                dragandDropItemSortFragment.activityData = activityData_data;
                changeFragment(dragandDropItemSortFragment);

                current_question_fragment = dragandDropItemSortFragment;


            }else {

                McqQuestionFragment mcq = new McqQuestionFragment();
                mcq.activityAns = this;
                mcq.question_number_count = question_number_count;
                mcq.activityData = activityData_data;

                changeFragment(mcq);

                current_question_fragment = mcq;

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Incremented even when parsing failed and no fragment was shown.
        question_number_count++;



    }

    private void changeFragment(Fragment fragment) {


        // Replaces the child fragment in R.id.container; the four animations cover entering and
        // leaving, plus the reverse pair used when popping.
        ft = getChildFragmentManager().beginTransaction();

        ft.setCustomAnimations(R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right);

        ft.replace(R.id.container,fragment,"tag");
        // A fetch can answer after the screen went to the background and saved its state.
        ft.commitAllowingStateLoss();
    }

    /**
     * Last answer reported by the shown question; "" means none yet and "right" means correct.
     */
    private String lastAnswer = "";

    /**
     * Copy of lastAnswer taken on each advance; the fetch failure handlers put it back.
     */
    private String saveanswer_network_issue;

    /**
     * Match map reported by an image-matching style question; its presence alone selects the
     * Yes/No dialog.
     */
    private HashMap<Integer,Integer> imagematcharray;

    @Override
    public void click(int position, Coursechapteractivity coursechapteractivity) {

    }

    //stores the last answer given

    @Override
    public void answer(String ans) {

        // Question fragments call this; each call overwrites the previous one, so only the latest
        // answer given before Next counts.
        lastAnswer = ans;

    }


    //answer for match the type

    @Override
    public void answer(HashMap<Integer, Integer> matcharray) {

        // Only stored; Next checks that it is non-null, never its contents.
        imagematcharray = matcharray;

    }
}
