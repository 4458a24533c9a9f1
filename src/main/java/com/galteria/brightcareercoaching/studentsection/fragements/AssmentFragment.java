/*
 * Lets a student pick one of their assessments, take it as a timed run of option questions, and
 * send the answers. On setup it reads the first stored User, takes role, center and batch from
 * that user's details JSON, and asks the server for assessments, which fill the spinner and
 * rewrite the local Accessmntdata cache. Picking an entry fills the header and builds a
 * CountDownTimer. The start button loads the questions, inflates one row per question, starts the
 * timer and wires the option and next clicks, which fill the shared ans_data map. The last next
 * click or the end of the timer posts that map and opens the scorecard through the host activity.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.data.NetworkOps;
import com.galteria.brightcareercoaching.data.mLog;
import com.galteria.brightcareercoaching.data.onResponse;
import com.galteria.brightcareercoaching.dbmodels.Accessmntdata;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.mToast;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all state for one attempt in fields that the anonymous handlers below read and write. The
 * callbacks from NetworkOps put their view work on the UI thread with runOnUiThread, so views are
 * only touched from that thread. The host activity must be a StudentNavigationActivity, because
 * several paths cast getActivity() to it without checking.
 */
public class AssmentFragment extends Fragment {
    private String mParam2;

    /**
     * The layout views from here down are bound in onActivityCreated. They stay null until then,
     * so every handler that touches them depends on that method having run first.
     */
    private RelativeLayout assment_timer_box;
    private RelativeLayout question_start_container;
    private ConstraintLayout assessment_given_box;
    private TextView assement_given_message;
    private MaterialButton assment_viewreport;
    private RelativeLayout assessment_expired_box;
    private TextView assement_expired_message;
    private TextView textView6;
    ProgressBar progressBar6;
    /**
     * Scratch slot that is reassigned again and again. It holds each parsed assessment while the
     * spinner is being filled, and then each question object while the rows are built. Any later
     * reader gets whatever object was assigned to it last, not the selected assessment, which
     * lives in assesments_obj.
     */
    JSONObject assesments_object;
    /**
     * Single-entry object that maps one answer id to its right/wrong string. A new one is built on
     * every type "1" seed and on every option click, and is then stored in ans_data under the
     * question id.
     */
    JSONObject user_answers;
    /**
     * Answers sent on submit, keyed by question id. For question type "1" the value is a one-entry
     * object. For other types it is a one-element array whose element maps every option id of that
     * question to a right/wrong string, with "2" written for options that are not ticked. It is
     * replaced by a new map each time questions are fetched.
     */
    JSONObject ans_data;
    /**
     * Holds the last array read from a server response: the assessment list in fetchAccessMent, or
     * the question list in fetchAssessmentQuestion.
     */
    JSONArray assesments;
    private String question_type;
    View parentview;
    private TextView assment_name;
    TextView assesment_time;
    private String assesment_time_str;
    TextView assment_start_date;
    TextView display_hour;
    TextView display_minutes;
    String question_ans_id;
    LinearLayout fragement_container;
    LayoutInflater inflater_viewer;
    MaterialButton next_question_click;
    /**
     * One inflated row view per question, in server order. The index of a row equals the index of
     * its question, so the next handler shows the row at position + 1 and treats the final index
     * as the end of the test.
     */
    ArrayList<View> question_lists;
    /**
     * Question objects added in the same order as question_lists, so index i pairs a row with its
     * JSON.
     */
    ArrayList<JSONObject> question_answer;
    TextView question_name;
    TextView textelement1;
    TextView textelement2;
    TextView textelement3;
    TextView textelement4;
    ImageView checkbox1;
    ImageView checkbox2;
    ImageView checkbox3;
    ImageView checkbox4;
    private MaterialButton startaccessment;
    private MaterialCardView materialCardView;
    /**
     * Next button handed to submitSelectedQuestionAnswer when the timer finishes. The build loop
     * sets it to each row's button in turn, so once loading is done it points at the last row's
     * button, which submit hides and shows again around the request.
     */
    View current_next_view;
    User userobject;
    Spinner assessmentSpinner;
    ArrayList<String> categories;
    String user_type;
    String user_center;
    String batch_id;
    private JSONObject detailsjson;
    private JSONObject attendancedata_json;
    private List<Accessmntdata> cached_assessments;
    /**
     * Runs parallel to categories. Index 0 holds null for the "Select Assesment" prompt, so a
     * spinner position can index this list directly and a null entry means the prompt is selected.
     */
    ArrayList<AssesMentModel> categories_id;
    private ArrayAdapter<String> dataAdapter;
    private JSONObject assesments_obj;
    /**
     * Built each time a spinner entry is chosen, started only once the question response arrives,
     * and cancelled in onPause.
     */
    CountDownTimer countDownTimer_obj;
    /**
     * Test length in milliseconds, taken from the minutes string. For example "30" gives 30 × 60 ×
     * 1000 = 1,800,000. Because the value is an int, any minute count above 35,791 overflows.
     */
    private int total_millis;
    private String assesment_id;
    /**
     * Attempt id created at submit time and then copied into assesments_obj, so it reaches the
     * scorecard screen along with the assessment.
     */
    private String assesment_unique_id = "";


    private OnFragmentInteractionListener mListener;

    /**
     * Empty public no-argument constructor. The fragment framework needs it to recreate the
     * fragment, so creation should go through newInstance and not through an added constructor
     * with parameters.
     */
    public AssmentFragment() {

    }

    /**
     * Stores both strings in the arguments bundle instead of in fields. Arguments survive
     * recreation, and onCreate reads them back from there.
     */
    public static AssmentFragment newInstance(String param1, String param2) {
        AssmentFragment fragment = new AssmentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the plain constructor, so both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    private String mParam1;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Keeps the inflater in inflater_viewer, because question rows are inflated later inside a
     * network callback where no inflater parameter is available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflater_viewer = inflater;

        // Inflated with attachToRoot false; the framework attaches the returned view to the
        // container itself.
        parentview=inflater.inflate(R.layout.fragment_assment_fragement, container, false);
        // Asks the host to show its menu. This cast throws ClassCastException if the fragment is
        // hosted by any other activity.
        if (getActivity()!=null) {
            ((StudentNavigationActivity) getActivity()).showmenu();
        }
        return parentview;
    }

    int selected_answer=-1;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Cancelling here stops onTick from writing into views while the fragment is not in the
     * foreground, and stops onFinish from submitting during that time.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(countDownTimer_obj!=null){
            countDownTimer_obj.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Binds the views, wires the buttons and the spinner, loads the user and the cache, then
     * starts the assessment request. The user must be loaded before fetchAccessMent, because that
     * method reads userobject and detailsjson.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        assment_timer_box=parentview.findViewById(R.id.assment_timer_box);
        question_start_container=parentview.findViewById(R.id.question_start_container);

        assessment_given_box=parentview.findViewById(R.id.assessment_given_box);
        assement_given_message=parentview.findViewById(R.id.assement_given_message);
        assment_viewreport=parentview.findViewById(R.id.assment_viewreport);

        assessment_expired_box=parentview.findViewById(R.id.assessment_expired_box);
        assement_expired_message=parentview.findViewById(R.id.assement_expired_message);


        textView6=parentview.findViewById(R.id.textView6);
        progressBar6=parentview.findViewById(R.id.progressBar6);
        assment_name=parentview.findViewById(R.id.assment_name);
        assesment_time=parentview.findViewById(R.id.assesment_time);
        assment_start_date=parentview.findViewById(R.id.assment_start_date);
        display_hour=parentview.findViewById(R.id.display_hour);
        display_minutes=parentview.findViewById(R.id.display_minutes);
        fragement_container=parentview.findViewById(R.id.fragement_container);
        startaccessment=parentview.findViewById(R.id.startaccessment);
        materialCardView=parentview.findViewById(R.id.materialCardView);

        // Opens the scorecard for the current spinner selection. It does nothing while no
        // assessment has been selected, because assesments_obj is still null then.
        assment_viewreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(assesments_obj!=null){
                    ((StudentNavigationActivity)getActivity()).openSelectedScorecardReport(assesments_obj);
                }
            }
        });

        // Switches from selection to the test. It reveals the question container, hides the
        // selection card, the button and the hint text, turns the header text white, and then
        // loads the questions. The button is disabled first so a second tap cannot start a second
        // load; loadFailed or a new spinner selection enable it again.
        startaccessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragement_container.setVisibility(View.VISIBLE);
                startaccessment.setEnabled(false);

                materialCardView.setVisibility(View.GONE);
                // The clicked view here is the start button itself. fetchAssessmentQuestion gets
                // the same view and shows it again only if the load fails.
                view.setVisibility(View.INVISIBLE);
                textView6.setVisibility(View.GONE);

                TextView textView=parentview.findViewById(R.id.assment_name);
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView=parentview.findViewById(R.id.assment_start_date);
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView=parentview.findViewById(R.id.assesment_time);
                textView.setTextColor(Color.parseColor("#ffffff"));
                // Without a selection nothing is requested. The container is still shown, so the
                // screen then has no rows until a selection is made and the button is pressed
                // again.
                if(assesments_obj!=null) {
                    fetchAssessmentQuestion(view);
                }
            }
        });
        // Uses the first User row in the local table; get(0) throws IndexOutOfBoundsException if
        // the table is empty. All requests below use this user's id and details.
        userobject=(User) new Select().from(User.class).execute().get(0);
        // If the stored details are not valid JSON, detailsjson stays null and the reads of role,
        // center and batch that follow cannot succeed.
        try {
            detailsjson=new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        categories=new ArrayList<>();
        categories_id=new ArrayList<>();
        assessmentSpinner=parentview.findViewById(R.id.assessment_spinner);
        // Each id is read in its own try block, so one missing key leaves only that field null and
        // the other two are still read.
        try {
            user_type=detailsjson.getString("user_role_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            user_center=detailsjson.getString("center_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            batch_id=detailsjson.getString("batch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Loads the cached assessments for this exact user, role, center and batch.
        // fetchAccessMent writes those same four values into each row, parsed as ints from these
        // strings.
        cached_assessments = new Select().from(Accessmntdata.class)
                .where("user_id = ? and user_type = ? and user_center = ? and user_batch = ?  ",
                        userobject.userid,user_type, user_center, batch_id).execute();
        // The request is asynchronous, so the hiding below takes effect right away and the spinner
        // is filled later, when the response arrives.
        fetchAccessMent();
        question_start_container.setVisibility(View.GONE);
        assment_timer_box.setVisibility(View.GONE);
        assessment_expired_box.setVisibility(View.GONE);
        assessment_given_box.setVisibility(View.GONE);
        // Position 0 is the prompt, so only a real choice enables the start button. Every
        // selection first hides all four status panels and then rebuilds the header and the timer
        // from the chosen assessment.
        assessmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mLog.i("mLog","pos : "+position);
                if(position>0){
                    startaccessment.setEnabled(true);
                }else{
                    startaccessment.setEnabled(false);
                }

                question_start_container.setVisibility(View.GONE);
                assment_timer_box.setVisibility(View.GONE);
                assessment_expired_box.setVisibility(View.GONE);
                assessment_given_box.setVisibility(View.GONE);
                // null only for the prompt at index 0, in which case the panels stay hidden and
                // the header keeps its previous text.
                if(categories_id.get(position)!=null){

                    parentview.findViewById(R.id.question_start_container).setVisibility(View.VISIBLE);
                    // From here on, assesments_obj is the selected assessment that start, view
                    // report and submit all read.
                    assesments_obj=categories_id.get(position).assesments;
                    try {
                        assesments_obj.getString("assesment_closed");
                    } catch (JSONException e) {
                    }
                    try {
                        assesments_obj.getString("assesment_given_date");
                    } catch (JSONException e) {
                    }
                    int is_assessment_open = 0;
                    try {
                        is_assessment_open = assesments_object.getInt("is_assessment_open");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    int is_assessment_expire = 0;
                    try {
                        is_assessment_expire = assesments_object.getInt("is_assessment_expire");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    int is_assessment_done = 0;
                    try {
                        is_assessment_done = assesments_object.getInt("is_assessment_done");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if(is_assessment_open==1 && is_assessment_expire==0 && is_assessment_done==0){
                        question_start_container.setVisibility(View.VISIBLE);
                        assment_timer_box.setVisibility(View.VISIBLE);
                    }else{
                        question_start_container.setVisibility(View.GONE);
                        assment_timer_box.setVisibility(View.GONE);
                    }
                    question_start_container.setVisibility(View.VISIBLE);
                    assment_timer_box.setVisibility(View.VISIBLE);
                    try {
                        assment_name.setText(assesments_obj.getString("assesment_name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Shows the minutes after a fixed "00:" prefix, so "45" appears as "Time
                        // - 00:45 mins".
                        assesment_time.setText("Time  - 00:"+assesments_obj.getString("assesment_time")+" mins");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //assesment_time in minutes
                    try {
                        assesment_time_str=assesments_obj.getString("assesment_time");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A missing time counts as zero minutes. A non-numeric value makes parseInt
                    // below throw NumberFormatException, which nothing in this handler catches.
                    if(assesment_time_str==null){assesment_time_str="0";}
                    // 1000 ms per second times 60 seconds per minute. For example "45" gives 45 ×
                    // 60,000 = 2,700,000 ms.
                    total_millis= Integer.parseInt(assesment_time_str)*60*1000;
                    // Until the timer starts, the hour view shows the raw minute count and the
                    // minute view shows "00", set at the end of this handler.
                    display_hour.setText(""+assesment_time_str);
                    // The timer is only created here; start() is called after the questions
                    // arrive. The tick interval is one second.
                    countDownTimer_obj = new CountDownTimer(total_millis, 1000) {

                        // 1000 means, onTick function will be called at every 1000
                        // milliseconds

                        @Override
                        public void onTick(long leftTimeInMilliseconds) {
                            // Splits the remaining time into minutes and seconds. For example
                            // 125,000 ms gives 125 s, so sec = 5 and min = 2. Minutes wrap at 60,
                            // so 3,700,000 ms (61 min) shows as 1. Minutes go to display_hour and
                            // seconds to display_minutes.
                            long seconds = leftTimeInMilliseconds / 1000;
                            int sec = (int) (seconds % 60);
                            int min = (int) ((leftTimeInMilliseconds / (60 * 1000)) % 60);
                            display_minutes.setText(""+sec);
                            display_hour.setText(""+min);
                        }

                        @Override
                        public void onFinish() {
                            submitSelectedQuestionAnswer(current_next_view);

                        }
                    };
                    // Turns the server's day-month-year string into an abbreviated month, the day
                    // and the year for the header. Both formatters use the device's default
                    // locale.
                    DateFormat fd = new SimpleDateFormat("dd-MM-yyyy");
                    DateFormat fd_output = new SimpleDateFormat("MMM dd, yyyy");
                    Date fd_dateobj=null;
                    String fd_dateStr =null;
                    try {
                        fd_dateStr = assesments_obj.getString("assesment_start_date");
                    } catch (JSONException e) {
                    }
                    // A missing or unparseable start date leaves the date label with its previous
                    // text.
                    if(fd_dateStr!=null){
                        try {

                            fd_dateobj = fd.parse(fd_dateStr);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if(fd_dateobj!=null){
                        String fd_dateStrobj= fd_output.format(fd_dateobj);
                        assment_start_date.setText(String.format("Assessment Date - %s", fd_dateStrobj));
                    }
                    display_minutes.setText("00");
                }
            }
            public void onNothingSelected(AdapterView<?> parent){}
        });
    }

    /**
     * Rebuilds the spinner from the cached Accessmntdata rows, with the prompt at index 0. A row
     * whose JSON or name fails to parse is skipped whole, because neither list is appended before
     * getString succeeds, so the two lists stay aligned.
     */
    private void initAccessMentDropDown(){
        categories.clear();
        categories_id.clear();
        categories.add("Select Assesment");
        categories_id.add(null);
        for(int i=0;i<cached_assessments.size();i++){
            try {
                assesments_object=new JSONObject(cached_assessments.get(i).assesments);
                categories.add(assesments_object.getString("assesment_name"));
                categories_id.add(new AssesMentModel(assesments_object));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Uses the app's own simple_list_item_1 layout, unlike fetchAccessMent, which uses the
        // platform spinner layouts.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_list_item_1,
                categories);

        assessmentSpinner.setAdapter(dataAdapter);
    }


    /** A failed load: the progress is hidden and the clicked view is shown again, so the user can retry. */
    void loadFailed(View view_click) {
        // Both failure callbacks run this through runOnUiThread, because it changes views.
        progressBar6.setVisibility(View.INVISIBLE);
        view_click.setVisibility(View.VISIBLE);
        view_click.setEnabled(true);
        mToast.showToast(view_click.getContext(),"Error in network , Please retry.");
    }

    /** Records the answer at this index as its question's answer: its id mapped to its right/wrong flag. */
    void recordAnswer(JSONArray assesment_ans, int index) throws JSONException {
        // For example {question_id:"7", question_ans_id:"21", answer_right_wrong:"1"} at the given
        // index gives ans_data["7"] = {"21":"1"}, replacing any earlier entry for question 7. A
        // missing index or key throws JSONException to the caller.
        JSONObject answer = assesment_ans.getJSONObject(index);
        user_answers = new JSONObject().put(answer.getString("question_ans_id"), answer.getString("answer_right_wrong"));
        ans_data.put(answer.getString("question_id"), user_answers);
    }

    /**
     * Requests the questions for the selected assessment and, when the server allows the attempt,
     * builds a hidden row for each question with only the first one shown. It then starts the
     * timer and wires the option and next clicks, which write into ans_data. On a network or
     * internet failure the start button comes back through loadFailed.
     */
    private void fetchAssessmentQuestion(View view_click){
        // A new map for each load, so answers from an earlier attempt in the same fragment are not
        // sent again.
        ans_data=new JSONObject();
        try {
            assesment_id =assesments_obj.getString("assesment_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request body: assessment id, user id and role, plus a fixed language_id. Every value is
        // sent as a string.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("assesment_id", ""+assesment_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("user_id", ""+userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("user_type", ""+detailsjson.getString("user_role_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("language_id", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // New lists for each load. The InnerClassObject tags hold these exact list objects, so the
        // handlers of one load never see rows from another load.
        question_lists=new ArrayList<>();
        question_answer=new ArrayList<>();
        // The progress bar replaces the start button until the response or a failure arrives.
        progressBar6.setVisibility(View.VISIBLE);
        view_click.setVisibility(View.INVISIBLE);
        // Sent as a form-encoded body with a single data_json field that carries the JSON text.
        NetworkOps.post("https://api.example/app_demo/bccappassesmentsdata",
                "data_json="+jsonObject.toString().trim(),
                "application/x-www-form-urlencoded",
                getActivity(), new onResponse() {
                    @Override
                    public void onrespose(String response) {
                        try {
                            // Parsed on the callback's thread. Only the view work is posted to the
                            // UI thread, and an unparseable response goes to the empty catch at
                            // the bottom of this method.
                            JSONObject jsonObject=new JSONObject(response);
                            // Once the fragment has left its activity, the response is dropped and
                            // no views are touched.
                            if(getActivity()!=null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar6.setVisibility(View.INVISIBLE);
                                        view_click.setVisibility(View.INVISIBLE);
                                        try {
                                            // Questions are built only when success is "1" and
                                            // response is "0". Any other response string is
                                            // treated as unavailable: it is shown as a toast and
                                            // the header is zeroed.
                                            if(jsonObject.getString("success").equals("1")){
                                                String sucess_massage=jsonObject.getString("response");
                                                if(sucess_massage.equalsIgnoreCase("0")){
                                                    //assessment go on
                                                    parentview.findViewById(R.id.question_start_container).setVisibility(View.VISIBLE);
                                                    fragement_container=parentview.findViewById(R.id.fragement_container);
                                                    // Removes the rows of any earlier load before the
                                                    // new ones are added.
                                                    fragement_container.removeAllViews();
                                                    assesments=jsonObject.getJSONArray("assesment_questions");

                                                    // Only started if a spinner selection has built a
                                                    // timer.
                                                    if(countDownTimer_obj!=null){
                                                        countDownTimer_obj.start();
                                                    }

                                                        // For each question, this builds the row, seeds the
                                                        // question's state keys, seeds its ans_data entry,
                                                        // and wires the four option clicks and the next
                                                        // click through view tags.
                                                        for(int i=0;i<assesments.length();i++){

                                                                assesments_object=assesments.getJSONObject(i);
                                                                JSONArray containAnser=new JSONArray();
                                                                question_type=assesments_object.getString("question_type");
                                                                JSONArray assesment_ans=assesments_object.getJSONArray("assesment_ans");
                                                                final View question_rows_view=inflater_viewer.inflate(R.layout.mcq_question_rows,null,false);
                                                                question_rows_view.findViewById(R.id.rows_1).setVisibility(View.INVISIBLE);
                                                                question_rows_view.findViewById(R.id.rows_2).setVisibility(View.INVISIBLE);
                                                                question_rows_view.findViewById(R.id.rows_3).setVisibility(View.INVISIBLE);
                                                                question_rows_view.findViewById(R.id.rows_4).setVisibility(View.INVISIBLE);
                                                                // Seeds the keys that the option handlers read. The
                                                                // is_truefalse_N flags must exist before any click,
                                                                // because the handlers read them with getBoolean,
                                                                // which throws on a missing key.
                                                                assesments_object.put("is_truefalse_0",false);
                                                                assesments_object.put("is_truefalse_1",false);
                                                                assesments_object.put("is_truefalse_2",false);
                                                                assesments_object.put("is_truefalse_3",false);
                                                                assesments_object.put("selected_question_ans_id","0");
                                                                assesments_object.put("is_perfect","0");
                                                                assesments_object.put("question_type", ""+question_type);
                                                                assesments_object.put("selected_question_ans_id_0", "0");
                                                                assesments_object.put("is_perfect_0", "0");
                                                                assesments_object.put("selected_question_ans_id_1", "0");
                                                                assesments_object.put("is_perfect_1", "0");
                                                                assesments_object.put("selected_question_ans_id_2", "0");
                                                                assesments_object.put("is_perfect_2", "0");
                                                                assesments_object.put("selected_question_ans_id_3", "0");
                                                                assesments_object.put("is_perfect_3", "0");
                                                                // These shared fields are reassigned for each row.
                                                                // Click handlers never read them; they use the
                                                                // view's tag, because by click time the fields hold
                                                                // the last row's views.
                                                                question_name=question_rows_view.findViewById(R.id.question_name);
                                                                textelement1=question_rows_view.findViewById(R.id.textelement1);
                                                                textelement2=question_rows_view.findViewById(R.id.textelement2);
                                                                textelement3=question_rows_view.findViewById(R.id.textelement3);
                                                                textelement4=question_rows_view.findViewById(R.id.textelement4);
                                                                next_question_click=question_rows_view.findViewById(R.id.next_question_click);

                                                                try {
                                                                    question_name.setText(assesments_object.getString("assesment_question"));
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                try {
                                                                    question_ans_id =assesments_object.getString("question_ans_id");
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                // Each option row is shown only if the option
                                                                // exists. For a question with two options, index 2
                                                                // throws JSONException, which is caught, so rows 3
                                                                // and 4 stay INVISIBLE.
                                                                try {
                                                                    textelement1.setText(assesment_ans.getJSONObject(0).getString("answer_value"));
                                                                    question_rows_view.findViewById(R.id.rows_1).setVisibility(View.VISIBLE);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                try {
                                                                    textelement2.setText(assesment_ans.getJSONObject(1).getString("answer_value"));
                                                                    question_rows_view.findViewById(R.id.rows_2).setVisibility(View.VISIBLE);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                try {
                                                                    textelement3.setText(assesment_ans.getJSONObject(2).getString("answer_value"));
                                                                    question_rows_view.findViewById(R.id.rows_3).setVisibility(View.VISIBLE);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                try {
                                                                    textelement4.setText(assesment_ans.getJSONObject(3).getString("answer_value"));
                                                                    question_rows_view.findViewById(R.id.rows_4).setVisibility(View.VISIBLE);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                    fragement_container.addView(question_rows_view);
                                                                    // Updated for each row, so after the loop the
                                                                    // timer's onFinish submits with the last row's next
                                                                    // button.
                                                                    current_next_view=next_question_click;
                                                                    // position and question_position both hold the row
                                                                    // index here. The next handler uses position to hide
                                                                    // this row and show the one after it.
                                                                    next_question_click.setTag(new InnerClassObject(assesments_object,i,
                                                                            question_lists,i,assesment_ans,false));
                                                                    next_question_click.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View view) {
                                                                            // selected_answer is -1 until an option is tapped
                                                                            // after the last next, so an unanswered row only
                                                                            // shows a toast and stays put.
                                                                            if(selected_answer>=0) {
                                                                                InnerClassObject innerClassObject = (InnerClassObject) view.getTag();
                                                                                innerClassObject.question_lists.get(innerClassObject.position).setVisibility(View.GONE);
                                                                                try {
                                                                                    innerClassObject.question_lists.get(1).setVisibility(View.GONE);
                                                                                } catch (IndexOutOfBoundsException e) {
                                                                                }
                                                                                try {
                                                                                    innerClassObject.question_lists.get(2).setVisibility(View.GONE);
                                                                                } catch (IndexOutOfBoundsException e) {
                                                                                }
                                                                                try {
                                                                                    innerClassObject.question_lists.get(3).setVisibility(View.GONE);
                                                                                } catch (IndexOutOfBoundsException e) {
                                                                                }
                                                                                // For example, with 5 questions, position 4 gives 4
                                                                                // + 1 = 5, which is not below 5, so the answers are
                                                                                // submitted instead of showing another row.
                                                                                if (innerClassObject.position+1<question_lists.size()) {
                                                                                    innerClassObject.question_lists.get(innerClassObject.position + 1).setVisibility(View.VISIBLE);
                                                                                } else {

                                                                                    current_next_view=view;
                                                                                    submitSelectedQuestionAnswer(view);


                                                                                    selected_answer=0;
                                                                                }
                                                                            }else{
                                                                                mToast.showToast(getContext(),"Please select your answer");
                                                                            }
                                                                            // Reset after every tap of next, so each row needs
                                                                            // its own option tap before it can advance.
                                                                            selected_answer=-1;
                                                                        }
                                                                    });

                                                                    checkbox1=question_rows_view.findViewById(R.id.checkbox1);
                                                                    checkbox2=question_rows_view.findViewById(R.id.checkbox2);
                                                                    checkbox3=question_rows_view.findViewById(R.id.checkbox3);
                                                                    checkbox4=question_rows_view.findViewById(R.id.checkbox4);

                                                                    // Slot 0 gets an empty object first and is replaced
                                                                    // below by the full option map.
                                                                    containAnser.put(0,new JSONObject());

                                                                    // Maps every option id of this question to "2". This
                                                                    // is the value the option handlers write back when
                                                                    // an option is unticked, so it stands for "not
                                                                    // ticked" in this map.
                                                                    JSONObject user_anser=new JSONObject();
                                                                    String question_ans_id="0";
                                                                    try {
                                                                        question_ans_id=assesment_ans.getJSONObject(0).getString("question_ans_id");
                                                                        user_anser.put(""+question_ans_id,"2");
                                                                    } catch (JSONException e) {
                                                                    }
                                                                    try {
                                                                        user_anser.put(""+assesment_ans.getJSONObject(1).getString("question_ans_id"),"2");
                                                                    } catch (JSONException e) {
                                                                    }
                                                                    try {
                                                                        user_anser.put(""+assesment_ans.getJSONObject(2).getString("question_ans_id"),"2");
                                                                    } catch (JSONException e) {
                                                                    }
                                                                    try {
                                                                        user_anser.put(""+assesment_ans.getJSONObject(3).getString("question_ans_id"),"2");
                                                                    } catch (JSONException e) {
                                                                    }
                                                                    containAnser.put(0,user_anser);
                                                                    // The question id is taken from the first option. If
                                                                    // that option has no question_id, the entry is
                                                                    // stored under "0".
                                                                    String question_id="0";
                                                                    try {
                                                                        question_id=assesment_ans.getJSONObject(0).getString("question_id");
                                                                    } catch (JSONException e) {
                                                                    }

                                                                        // Seeds ans_data so every question has an entry even
                                                                        // if no option is ever tapped, for example when the
                                                                        // timer runs out. Type "1" gets only the first
                                                                        // option's id mapped to "2"; other types get the
                                                                        // full option map inside a one-element array.
                                                                        if(question_type.equalsIgnoreCase("1")){
                                                                            user_answers =new JSONObject();
                                                                            try {
                                                                                user_answers.put(""+question_ans_id,"2");
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                            try {
                                                                                ans_data.put(question_id,user_answers);
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }else{
                                                                            try {
                                                                                ans_data.put(question_id,containAnser);
                                                                            } catch (JSONException e) {
                                                                                e.printStackTrace();
                                                                            }

                                                                        }



                                                                    // Both keys get the seeded structures, so the
                                                                    // multi-select toggles can update the map and store
                                                                    // it back into the array.
                                                                    assesments_object.put("jsonobjects_formcq",containAnser);
                                                                    assesments_object.put("jsonobjects_formcq_two",user_anser);
                                                                    // Tag for the first option: row index i, option
                                                                    // index 0, and this question's options, which the
                                                                    // handler reads back through the tag.
                                                                    checkbox1.setTag(new InnerClassObject(assesments_object,i,question_lists,0,assesment_ans,false));
                                                                    // Type "1" acts as single choice: every icon is
                                                                    // cleared, this one is ticked, and ans_data gets
                                                                    // {option id: right/wrong}. Other types toggle this
                                                                    // option: ticking writes its right/wrong value into
                                                                    // the shared option map, and unticking writes "2"
                                                                    // back. Both paths then store the array in ans_data.
                                                                    checkbox1.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View view) {

                                                                            InnerClassObject innerClassObject = (InnerClassObject) view.getTag();

                                                                            if(innerClassObject.assesments_object.optString("question_type").equalsIgnoreCase("1")){

                                                                                ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
                                                                                ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
                                                                                ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
                                                                                ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);
                                                                            }

                                                                            // Any option tap lets the next button advance,
                                                                            // including a tap that unticks a multi-select
                                                                            // option.
                                                                            selected_answer=innerClassObject.question_position;

                                                                            // The tag built for this checkbox carries 0, so this
                                                                            // branch runs on every tap.
                                                                            if(innerClassObject.question_position==0){
                                                                                String question_ans_id="0";
                                                                                String answer_right_wrong="0";
                                                                                String question_id="0";
                                                                                // Each field falls back to "0" when it is missing,
                                                                                // so the writes below still happen with that
                                                                                // default.
                                                                                try {
                                                                                    question_ans_id=innerClassObject.assesment_ans.getJSONObject(0).getString("question_ans_id");
                                                                                } catch (JSONException e) {
                                                                                }
                                                                                try {
                                                                                    answer_right_wrong=innerClassObject.assesment_ans.getJSONObject(0).getString("answer_right_wrong");
                                                                                } catch (JSONException e) {
                                                                                }
                                                                                try {
                                                                                    question_id=innerClassObject.assesment_ans.getJSONObject(0).getString("question_id");
                                                                                } catch (JSONException e) {
                                                                                }

                                                                                if(innerClassObject.assesments_object.optString("question_type").equalsIgnoreCase("1")){
                                                                                    ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_icon);

                                                                                    try {
                                                                                        // For example, an option {question_ans_id:"21",
                                                                                        // answer_right_wrong:"1", question_id:"7"} gives
                                                                                        // selected_question_ans_id "21", is_perfect "1" and
                                                                                        // ans_data["7"] = {"21":"1"}.
                                                                                        innerClassObject.assesments_object.put("selected_question_ans_id", ""+innerClassObject.assesment_ans.getJSONObject(0).getString("question_ans_id"));
                                                                                        innerClassObject.assesments_object.put("is_perfect", ""+innerClassObject.assesment_ans.getJSONObject(0).getString("answer_right_wrong"));
                                                                                        user_answers =new JSONObject();
                                                                                        try {
                                                                                            user_answers.put(""+question_ans_id,""+answer_right_wrong);
                                                                                        } catch (JSONException e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                        try {

                                                                                            ans_data.put(question_id,user_answers);
                                                                                        } catch (JSONException e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    } catch (JSONException e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }else{
                                                                                    try {
                                                                                        // Flips the tick state kept on the question object.
                                                                                        // Because the flag lives in the JSON, it carries
                                                                                        // over as long as this row exists.
                                                                                        if(!innerClassObject.assesments_object.getBoolean("is_truefalse_0")){
                                                                                            ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_icon);
                                                                                            innerClassObject.assesments_object.put("is_truefalse_0", true);
                                                                                        }else{
                                                                                            ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
                                                                                            innerClassObject.assesments_object.put("is_truefalse_0", false);
                                                                                            // Unticking resets this option to "2" in the shared
                                                                                            // map and stores the map back at slot 0, so ans_data
                                                                                            // no longer counts it as chosen.
                                                                                            innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(question_ans_id,"2");
                                                                                            innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq").put(0,innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two"));
                                                                                            try {
                                                                                                ans_data.put(question_id,innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq"));


                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                            }

                                                                                        }



                                                                                    } catch (JSONException e) {
                                                                                    }
                                                                                    // selected_question_ans_id and is_perfect are set
                                                                                    // here on both tick and untick, so for multi-select
                                                                                    // questions they only record the last option tapped.
                                                                                    try {
                                                                                        innerClassObject.assesments_object.put("selected_question_ans_id", ""+innerClassObject.assesment_ans.getJSONObject(0).getString("question_ans_id"));
                                                                                        innerClassObject.assesments_object.put("is_perfect", ""+innerClassObject.assesment_ans.getJSONObject(0).getString("answer_right_wrong"));
                                                                                        user_answers =new JSONObject();
                                                                                        try {
                                                                                            user_answers.put(""+question_ans_id,""+answer_right_wrong);
                                                                                        } catch (JSONException e) {
                                                                                            e.printStackTrace();
                                                                                        }

                                                                                        if(innerClassObject.assesments_object.optString("question_type").equalsIgnoreCase("1")){
                                                                                            try {
                                                                                                ans_data.put(question_id,user_answers);
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                        }else if(innerClassObject.assesments_object.getBoolean("is_truefalse_0")){
                                                                                            innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(question_ans_id,answer_right_wrong);
                                                                                            innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq").put(0,innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two"));
                                                                                            try {
                                                                                                ans_data.put(question_id,innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq"));
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                        }


                                                                                    } catch (JSONException e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    });



                                                                    // Second option, index 1. It follows the same rules
                                                                    // as the first: for type "1" all icons are cleared
                                                                    // and only this one is ticked, and for other types
                                                                    // this option's tick flag is toggled.
                                                                    checkbox2.setTag(new InnerClassObject(assesments_object,i,question_lists,1,assesment_ans,false));
                                                                    checkbox2.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View view) {

                                                                            InnerClassObject innerClassObject = (InnerClassObject) view.getTag();
                                                                            selected_answer=innerClassObject.question_position;
                                                                            if(innerClassObject.assesments_object.optString("question_type").equalsIgnoreCase("1")){

                                                                                ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
                                                                                ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
                                                                                ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
                                                                                ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);
                                                                            }
                                                                            // Always true for this checkbox, because its tag
                                                                            // carries 1.
                                                                            if(innerClassObject.question_position==1){
                                                                                String question_ans_id="0";
                                                                                String answer_right_wrong="0";
                                                                                String question_id="0";
                                                                                try {
                                                                                    question_ans_id=innerClassObject.assesment_ans.getJSONObject(1).getString("question_ans_id");
                                                                                } catch (JSONException e) {
                                                                                }
                                                                                try {
                                                                                    answer_right_wrong=innerClassObject.assesment_ans.getJSONObject(1).getString("answer_right_wrong");
                                                                                } catch (JSONException e) {
                                                                                }
                                                                                try {
                                                                                    question_id=innerClassObject.assesment_ans.getJSONObject(1).getString("question_id");
                                                                                } catch (JSONException e) {
                                                                                }
                                                                                if(innerClassObject.assesments_object.optString("question_type").equalsIgnoreCase("1")){
                                                                                    ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_icon);
                                                                                }else{
                                                                                    try {
                                                                                        // Multi-select toggle for option 2. Unticking resets
                                                                                        // its id to "2" in the shared map and stores the
                                                                                        // array in ans_data; ticking is written by the
                                                                                        // common block below.
                                                                                        if(!innerClassObject.assesments_object.getBoolean("is_truefalse_1")){
                                                                                            ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_icon);
                                                                                            innerClassObject.assesments_object.put("is_truefalse_1", true);
                                                                                        }else{
                                                                                            ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
                                                                                            innerClassObject.assesments_object.put("is_truefalse_1", false);
                                                                                            innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(question_ans_id,"2");
                                                                                            innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq").put(0,innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two"));
                                                                                            try {
                                                                                                ans_data.put(question_id,innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq"));
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                        }
                                                                                    } catch (JSONException e) {
                                                                                    }
                                                                                }

                                                                                // For type "1" this is where ans_data is replaced by
                                                                                // {this option's id: its right/wrong}, dropping any
                                                                                // option chosen before. Other types add this
                                                                                // option's value only while is_truefalse_1 is true.
                                                                                try {
                                                                                    innerClassObject.assesments_object.put("selected_question_ans_id", ""+innerClassObject.assesment_ans.getJSONObject(1).getString("question_ans_id"));
                                                                                    innerClassObject.assesments_object.put("is_perfect", ""+innerClassObject.assesment_ans.getJSONObject(1).getString("answer_right_wrong"));
                                                                                    user_answers =new JSONObject();
                                                                                    try {
                                                                                        user_answers.put(""+question_ans_id,""+answer_right_wrong);
                                                                                    } catch (JSONException e) {
                                                                                        e.printStackTrace();
                                                                                    }


                                                                                    if(innerClassObject.assesments_object.optString("question_type").equalsIgnoreCase("1")){
                                                                                        try {
                                                                                            ans_data.put(question_id,user_answers);
                                                                                        } catch (JSONException e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }else if(innerClassObject.assesments_object.getBoolean("is_truefalse_1")){
                                                                                        innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(question_ans_id,answer_right_wrong);
                                                                                        innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq").put(0,innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two"));
                                                                                        try {
                                                                                            ans_data.put(question_id,innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq"));
                                                                                        } catch (JSONException e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }

                                                                                } catch (JSONException e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                        }
                                                                    });


                                                                    // Third option, index 2. It has the same
                                                                    // single-choice and toggle rules as the first two,
                                                                    // with is_truefalse_2 as its flag.
                                                                    checkbox3.setTag(new InnerClassObject(assesments_object,i,question_lists,2,assesment_ans,false));
                                                                    checkbox3.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View view) {

                                                                            InnerClassObject innerClassObject = (InnerClassObject) view.getTag();

                                                                            selected_answer=innerClassObject.question_position;
                                                                            if(innerClassObject.assesments_object.optString("question_type").equalsIgnoreCase("1")){

                                                                                ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
                                                                                ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
                                                                                ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
                                                                                ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);
                                                                            }


                                                                            // Always true for this checkbox, because its tag
                                                                            // carries 2.
                                                                            if(innerClassObject.question_position==2){

                                                                                String question_ans_id="0";
                                                                                String answer_right_wrong="0";
                                                                                String question_id="0";
                                                                                try {
                                                                                    question_ans_id=innerClassObject.assesment_ans.getJSONObject(2).getString("question_ans_id");
                                                                                } catch (JSONException e) {
                                                                                }
                                                                                try {
                                                                                    answer_right_wrong=innerClassObject.assesment_ans.getJSONObject(2).getString("answer_right_wrong");
                                                                                } catch (JSONException e) {
                                                                                }
                                                                                try {
                                                                                    question_id=innerClassObject.assesment_ans.getJSONObject(2).getString("question_id");
                                                                                } catch (JSONException e) {
                                                                                }
                                                                                if(innerClassObject.assesments_object.optString("question_type").equalsIgnoreCase("1")){
                                                                                    ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_icon);
                                                                                }else{
                                                                                    try {

                                                                                        // Toggles option 3. When it goes from ticked to
                                                                                        // unticked, its entry in the shared map returns to
                                                                                        // "2" and ans_data gets the updated array.
                                                                                        if(!innerClassObject.assesments_object.getBoolean("is_truefalse_2")){
                                                                                            ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_icon);
                                                                                            innerClassObject.assesments_object.put("is_truefalse_2", true);
                                                                                        }else{
                                                                                            ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
                                                                                            innerClassObject.assesments_object.put("is_truefalse_2", false);
                                                                                            innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(question_ans_id,"2");
                                                                                            innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq").put(0,innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two"));
                                                                                            try {
                                                                                                ans_data.put(question_id,innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq"));
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                        }

                                                                                    } catch (JSONException e) {
                                                                                    }
                                                                                }


                                                                                // Records option 3 as the last tapped option. For
                                                                                // type "1", ans_data["question id"] becomes a single
                                                                                // entry for it; for other types its right/wrong
                                                                                // value is merged in only while it is ticked.
                                                                                try {
                                                                                    innerClassObject.assesments_object.put("selected_question_ans_id", ""+innerClassObject.assesment_ans.getJSONObject(2).getString("question_ans_id"));
                                                                                    innerClassObject.assesments_object.put("is_perfect", ""+innerClassObject.assesment_ans.getJSONObject(2).getString("answer_right_wrong"));
                                                                                    user_answers =new JSONObject();
                                                                                    try {
                                                                                        user_answers.put(""+question_ans_id,""+answer_right_wrong);
                                                                                    } catch (JSONException e) {
                                                                                        e.printStackTrace();
                                                                                    }


                                                                                    if(innerClassObject.assesments_object.optString("question_type").equalsIgnoreCase("1")){
                                                                                        try {
                                                                                            ans_data.put(question_id,user_answers);
                                                                                        } catch (JSONException e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }else if(innerClassObject.assesments_object.getBoolean("is_truefalse_2")){
                                                                                        innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(question_ans_id,answer_right_wrong);
                                                                                        innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq").put(0,innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two"));
                                                                                        try {
                                                                                            ans_data.put(question_id,innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq"));
                                                                                        } catch (JSONException e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }

                                                                                } catch (JSONException e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                        }
                                                                    });
                                                                    // Fourth option, index 3, with is_truefalse_3 as its
                                                                    // multi-select flag.
                                                                    checkbox4.setTag(new InnerClassObject(assesments_object,i,question_lists,3,assesment_ans,false));
                                                                    checkbox4.setOnClickListener(new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View view) {

                                                                            InnerClassObject innerClassObject = (InnerClassObject) view.getTag();

                                                                            selected_answer=innerClassObject.question_position;
                                                                            if(innerClassObject.assesments_object.optString("question_type").equalsIgnoreCase("1")){

                                                                                ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
                                                                                ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
                                                                                ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
                                                                                ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);
                                                                            }
                                                                            // Always true for this checkbox, because its tag
                                                                            // carries 3.
                                                                            if(innerClassObject.question_position==3){
                                                                                String question_ans_id="0";
                                                                                String answer_right_wrong="0";
                                                                                String question_id="0";
                                                                                try {
                                                                                    question_ans_id=innerClassObject.assesment_ans.getJSONObject(3).getString("question_ans_id");
                                                                                } catch (JSONException e) {
                                                                                }
                                                                                try {
                                                                                    answer_right_wrong=innerClassObject.assesment_ans.getJSONObject(3).getString("answer_right_wrong");
                                                                                } catch (JSONException e) {
                                                                                }
                                                                                try {
                                                                                    question_id=innerClassObject.assesment_ans.getJSONObject(3).getString("question_id");
                                                                                } catch (JSONException e) {
                                                                                }
                                                                                if(innerClassObject.assesments_object.optString("question_type").equalsIgnoreCase("1")){
                                                                                    ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_icon);
                                                                                }else{
                                                                                    try {

                                                                                        // Toggles option 4. Unticking writes "2" for its id
                                                                                        // and stores the updated array under the question
                                                                                        // id.
                                                                                        if(!innerClassObject.assesments_object.getBoolean("is_truefalse_3")){
                                                                                            ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_icon);
                                                                                            innerClassObject.assesments_object.put("is_truefalse_3", true);
                                                                                        }else{
                                                                                            ((ImageView)innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);
                                                                                            innerClassObject.assesments_object.put("is_truefalse_3", false);
                                                                                            innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(question_ans_id,"2");
                                                                                            innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq").put(0,innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two"));
                                                                                            try {
                                                                                                ans_data.put(question_id,innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq"));
                                                                                            } catch (JSONException e) {
                                                                                                e.printStackTrace();
                                                                                            }
                                                                                        }

                                                                                    } catch (JSONException e) {
                                                                                    }
                                                                                }


                                                                                // For example, a type "1" question with option id
                                                                                // "24" and right/wrong "0" ends as ans_data[question
                                                                                // id] = {"24":"0"}. For multi-select questions, only
                                                                                // a ticked option 4 merges its value into the map.
                                                                                try {
                                                                                    innerClassObject.assesments_object.put("selected_question_ans_id", ""+innerClassObject.assesment_ans.getJSONObject(3).getString("question_ans_id"));
                                                                                    innerClassObject.assesments_object.put("is_perfect", ""+innerClassObject.assesment_ans.getJSONObject(3).getString("answer_right_wrong"));
                                                                                    user_answers =new JSONObject();
                                                                                    try {
                                                                                        user_answers.put(""+question_ans_id,""+answer_right_wrong);
                                                                                    } catch (JSONException e) {
                                                                                        e.printStackTrace();
                                                                                    }


                                                                                    if(innerClassObject.assesments_object.optString("question_type").equalsIgnoreCase("1")){
                                                                                        try {
                                                                                            ans_data.put(question_id,user_answers);
                                                                                        } catch (JSONException e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }else if(innerClassObject.assesments_object.getBoolean("is_truefalse_3")){
                                                                                        innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(question_ans_id,answer_right_wrong);
                                                                                        innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq").put(0,innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two"));
                                                                                        try {
                                                                                            ans_data.put(question_id,innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq"));
                                                                                        } catch (JSONException e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    }

                                                                                } catch (JSONException e) {
                                                                                    e.printStackTrace();
                                                                                }
                                                                            }
                                                                        }
                                                                    });

                                                                    // Only the first row starts visible; the next
                                                                    // handler reveals the rest one at a time.
                                                                    if(i==0){
                                                                        question_rows_view.setVisibility(View.VISIBLE);
                                                                    }else {
                                                                        question_rows_view.setVisibility(View.GONE);
                                                                    }

                                                                    // Both lists are appended together, so the index of
                                                                    // a row and the index of its question object match.
                                                                    question_answer.add(assesments_object);
                                                                    question_lists.add(question_rows_view);
                                                        }


                                                }else{
                                                    //expire
                                                    String assesment_start_date=null;
                                                     // This branch runs when the server returns a
                                                     // response string other than "0". It shows the start
                                                     // date, zeroes the time labels, shows the server's
                                                     // message as a toast and keeps the container
                                                     // visible, with no rows built.
                                                     try {
                                                         assesment_start_date=jsonObject.getString("assesment_start_date");
                                                     } catch (JSONException e) {
                                                    }

                                                    DateFormat fd = new SimpleDateFormat("dd-MM-yyyy");
                                                    // This output pattern has no space after the comma,
                                                    // unlike the formatter used in the spinner handler.
                                                    DateFormat fd_output = new SimpleDateFormat("MMM dd,yyyy");
                                                    Date fd_dateobj=null;
                                                    if(assesment_start_date!=null){
                                                        try {
                                                            fd_dateobj = fd.parse(assesment_start_date);
                                                        } catch (ParseException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    if(fd_dateobj!=null){
                                                        String fd_dateStr= fd_output.format(fd_dateobj);
                                                        assment_start_date.setText(String.format("Assessment Date - %s", fd_dateStr));
                                                    }

                                                    assesment_time.setText("Time  - 00:00 mins");

                                                    display_hour.setText("00");

                                                    display_minutes.setText("00");
                                                    // Shows the server's response text as it was
                                                    // received.
                                                    mToast.showToast(getContext(),sucess_massage);
                                                    parentview.findViewById(R.id.question_start_container).setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                });
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onfailure() {
                        if(getActivity()!=null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadFailed(view_click);
                                }
                            });
                        }
                    }

                    @Override
                    public void internetFailure() {
                        if(getActivity()!=null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadFailed(view_click);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Tag attached to each option image and next button. It carries the question object, the row
     * index, that load's row list, the option index and the question's options, so a handler can
     * find its own row and data when it is tapped.
     */
    class InnerClassObject{
        public JSONObject assesments_object;
        public int position;
        public ArrayList<View> question_lists;
        public int question_position;
        public JSONArray assesment_ans;

        public boolean is_truefalse=true;
        public InnerClassObject(JSONObject assesments_object,int position,
                                ArrayList<View> question_lists,int question_position,
                                JSONArray assesment_ans,boolean is_truefalse){
            this.assesments_object=assesments_object;
            this.position=position;
            this.question_lists=question_lists;
            this.question_position=question_position;
            this.assesment_ans=assesment_ans;
            this.is_truefalse=is_truefalse;
        }
    }

    /**
     * Wraps one assessment's JSON so the list behind the spinner can hold null at the prompt
     * index.
     */
    class AssesMentModel{
        public JSONObject assesments;
        public AssesMentModel(JSONObject assesments){
            this.assesments=assesments;
        }
    }

    /**
     * Sends ans_data with the user's center, batch, id and role, the assessment id and a new
     * attempt id. On success it stores that id in assesments_obj and opens the scorecard through
     * the host. On error it stores the id and shows a retry toast. In both cases it restores the
     * progress bar and the given view.
     */
    final void submitSelectedQuestionAnswer(final View view){
        // The thank-you toast appears before the request is sent, so it shows even when the post
        // later fails.
        mToast.showToast(getContext(),"Thanks for your answer");
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("center_id", ""+detailsjson.getString("center_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("batch_id", ""+detailsjson.getString("batch_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("user_id", ""+userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("assesment_id", ""+assesment_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("language_id", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The attempt id is the current time formatted with this pattern, followed by the user id.
        // Every call makes a new one, so a retried submit carries a different id.
        Date d=new Date();
        SimpleDateFormat fa = new SimpleDateFormat("yyMMddhhmmssMs");
        assesment_unique_id=fa.format(d);
        assesment_unique_id=assesment_unique_id+userobject.userid;
        try {
            jsonObject.put("assesment_unique_id", assesment_unique_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("user_type", detailsjson.getString("user_role_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // ans_data is nested as a JSON value, not as a string, so the payload holds the
            // per-question objects and arrays directly.
            jsonObject.put("ans_data", ans_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logDebug(""+jsonObject.toString());
        progressBar6.setVisibility(View.VISIBLE);
        // view can be null, for example when the timer finishes before any row has set
        // current_next_view.
        if (view!=null){
            view.setVisibility(View.INVISIBLE);
        }
        // Posted with AndroidNetworking, not NetworkOps. The whole payload goes as the data_json
        // body parameter, with high priority.
        AndroidNetworking.post("https://api.example/app_demo/bccappassesmentsdatasend")
                .addBodyParameter("data_json", jsonObject.toString())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Once the fragment has left its activity, the response is ignored and no
                        // views or host calls are touched.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            // The attempt id goes into the selected assessment's JSON just before
                            // that object is handed to openSelectedScorecardReport.
                            assesments_obj.put("assesment_unique_id",assesment_unique_id);
                        } catch (JSONException e) {
                        }

                        ((StudentNavigationActivity)getActivity()).openSelectedScorecardReport(assesments_obj);



                        progressBar6.setVisibility(View.INVISIBLE);
                        if (view!=null){
                            view.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            // The id is also stored on error, so assesments_obj keeps the last
                            // attempt id even when the post failed.
                            assesments_obj.put("assesment_unique_id",assesment_unique_id);
                        } catch (JSONException e) {
                        }
                        mToast.showToast(getContext(),"Error in network , Please retry.");
                        progressBar6.setVisibility(View.INVISIBLE);
                        if (view!=null){
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
    public void onButtonPressed(Uri uri) {

    }

    /**
     * Requests the assessments for this user, role, center and batch as a drop-down list. On
     * success it rebuilds the spinner with the prompt plus every assessment that is open, not
     * expired and not done, and replaces the whole Accessmntdata table with those entries.
     * Failures change nothing, so the spinner keeps whatever it held before.
     */
    private void fetchAccessMent() {
        try {
            user_type=detailsjson.getString("user_role_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            user_center=detailsjson.getString("center_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            batch_id=detailsjson.getString("batch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Cleared right away; the response handler then replaces both lists with new objects that
        // start with the prompt entry.
        categories.clear();
        categories_id.clear();
        JSONObject jsonObject_create=new JSONObject();
        try {
            jsonObject_create.put("user_id", ""+userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject_create.put("user_type", ""+user_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject_create.put("user_center", ""+user_center);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject_create.put("user_batch", ""+batch_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject_create.put("user_center", ""+detailsjson.getString("center_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Asks for the drop-down form of the list.
            jsonObject_create.put("data_list_type", "drop_down");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkOps.post("https://api.example/app_demo/bccappscoreassesments", "data_json="+jsonObject_create.toString().trim(),"application/x-www-form-urlencoded",getActivity(), new onResponse() {
            @Override
            public void onrespose(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);

                    if(getActivity()!=null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // New lists with the prompt at index 0 are built before success is
                                // checked. A spinner adapter is set only on success, so on any
                                // other outcome the spinner keeps its previous adapter.
                                categories=new ArrayList<>();
                                categories_id=new ArrayList<>();
                                categories.add("Select Assesment");
                                categories_id.add(null);
                                try {
                                    if(jsonObject.getString("success").equals("1")){

                                        // Deletes every row in the table, not only this user's,
                                        // before the loop saves the current ones again.
                                        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Accessmntdata"));
                                        assesments=jsonObject.getJSONArray("assesments");
                                        // A missing key or a non-numeric id throws out of the loop
                                        // into the catch below. Rows saved before that point stay
                                        // in the table, and the spinner gets no new adapter.
                                        for(int i=0;i<assesments.length();i++){

                                            assesments_object=assesments.getJSONObject(i);
                                            assesments_object.getString("assesment_date");
                                            int is_assessment_open = assesments_object.getInt("is_assessment_open");
                                            int is_assessment_expire = assesments_object.getInt("is_assessment_expire");
                                            int is_assessment_done = assesments_object.getInt("is_assessment_done");
                                            // Only assessments with open = 1, expire = 0 and done
                                            // = 0 are listed and cached. For example, an
                                            // assessment with open 1, expire 0 and done 1 is
                                            // skipped.
                                            if(is_assessment_open==1 && is_assessment_expire==0 && is_assessment_done==0){
                                                categories.add(assesments_object.getString("assesment_name"));
                                                categories_id.add(new AssesMentModel(assesments_object));
                                                Accessmntdata accessmntdata=new Accessmntdata();
                                                // The ids are stored as ints parsed from the detail
                                                // strings; a non-numeric value throws
                                                // NumberFormatException, which the catch below also
                                                // handles.
                                                accessmntdata.user_center= Integer.parseInt(user_center);
                                                accessmntdata.user_id= Integer.parseInt(userobject.userid);
                                                accessmntdata.user_type= Integer.parseInt(user_type);
                                                accessmntdata.user_batch= Integer.parseInt(batch_id);
                                                accessmntdata.assesments=assesments_object.toString();
                                                accessmntdata.save();
                                            }
                                        }
                                        // The adapter takes its context from the spinner and uses
                                        // the platform spinner layouts for the closed view and the
                                        // drop-down view.
                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(assessmentSpinner.getContext(),
                                                android.R.layout.simple_spinner_item,
                                                categories);

                                        dataAdapter.setDropDownViewResource
                                                (android.R.layout.simple_spinner_dropdown_item);

                                        assessmentSpinner.setAdapter(dataAdapter);
                                    }
                                } catch (JSONException | NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {

                }
            }

            // Failures are ignored, so the spinner keeps its earlier contents and nothing is shown
            // to the user.
            @Override
            public void onfailure() {

            }
            @Override
            public void internetFailure(){

            }
        });
    }

    /**
     * Writes to the info log under the "contentlog" tag. submit uses it to log the full answer
     * payload.
     */
    private void logDebug(String msg) {
        Log.i("contentlog", "contentlog:" + msg);
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
