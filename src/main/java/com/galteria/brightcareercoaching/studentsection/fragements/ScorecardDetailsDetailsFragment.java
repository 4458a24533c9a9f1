/*
 * Shows the scorecard of one assessment for the signed-in student. The header holds the name,
 * email, time, dates, a percentage ring and the answer counts, and a list shows each question with
 * the given and correct answers. onActivityCreated binds the views, reads the first stored User
 * row and its two JSON blobs, loads the photo and attaches a ScoreAdapter over arrayList, and only
 * then calls fetchScorecard. fetchScorecard posts the user and assessment ids; on a success reply
 * it fills the header and rebuilds arrayList on the UI thread. selected_assessment must be set
 * before the view is created.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.data.NetworkOps;
import com.galteria.brightcareercoaching.data.onResponse;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.Models.AssignmentModel;
import com.galteria.brightcareercoaching.studentsection.Models.ScoreModel;
import com.galteria.brightcareercoaching.studentsection.adapters.ScoreAdapter;
import com.galteria.brightcareercoaching.studentsection.interfaces.RecyclerItemClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScorecardDetailsDetailsFragment extends Fragment implements RecyclerItemClick {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Parsed from the stored user's detailsjson; supplies the name, email, batch_id and
     * user_role_id.
     */
    private JSONObject detailsjson;
    /**
     * Parsed from the stored user's student_data; supplies the batch dates and the photo URL.
     */
    private JSONObject student_data;
    private OnFragmentInteractionListener mListener;
    private String user_id;
    private String assesment_id;
    private String batch_id;
    private String language_id;
    /**
     * The caller must set this before the view is created, because fetchScorecard reads it with
     * no null check. It must carry assesment_id, assesment_name, assesment_time and
     * assesment_unique_id.
     */
    public JSONObject selected_assessment;
    /**
     * Shared by reference with the adapter. Rows are changed here and then announced with
     * notifyDataSetChanged, so the adapter never needs a new list.
     */
    ArrayList<ScoreModel> arrayList = new ArrayList<>();
    ScoreAdapter adapter;
    private String assesment_name;
    private String assesment_time;
    /**
     * Raw strings from the last success reply; assesment_percentage is parsed as a float only when
     * it is shown.
     */
    String assesment_percentage;
    String assesment_total_questions;
    String assesment_total_questions_right;
    private View parentview;
    private Context context;
    JSONArray assesments;
    /**
     * Package-visible so that ScoreResponseListener, in the same package, can set these views as
     * well.
     */
    TextView title,name,email,time,totalQ,rightans,dates,percentageTV,dates_label;
    /**
     * Start empty, are first filled from student_data, then replaced by the assessment dates in
     * the reply, where batch_end_date gains a leading dash.
     */
    String batch_start_date="", batch_end_date="";
    private TextView textViewcourceName;
    private User userobject;
    private String imageURL;
    CircularProgressBar progressBar;

    /**
     * Kept as a plain View and checked for null at every use, so a layout without progressBar6
     * still works.
     */
    View progressBar6;

    public ScorecardDetailsDetailsFragment() {
        // Required empty public constructor
    }


    /**
     * Stores both strings in the arguments bundle; onCreate reads them back, so they survive
     * re-creation of the fragment.
     */
    public static ScorecardDetailsDetailsFragment newInstance(String param1, String param2) {
        ScorecardDetailsDetailsFragment fragment = new ScorecardDetailsDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The inflated root is kept in parentview, which onActivityCreated searches for every view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return parentview=inflater.inflate(R.layout.fragment_scorecarddetails_fragement, container, false);
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the LinearLayoutManager built in onActivityCreated.
        this.context=context;

    }

    /**
     * Binds the views, loads the stored user, and starts the scorecard request. The user is read
     * before fetchScorecard because that method needs detailsjson.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        title= parentview.findViewById(R.id.textView16);
        textViewcourceName= parentview.findViewById(R.id.textViewcourceName);
        name= parentview.findViewById(R.id.name);
        email= parentview.findViewById(R.id.email);
        time= parentview.findViewById(R.id.time);
        totalQ= parentview.findViewById(R.id.totalQ);
        rightans= parentview.findViewById(R.id.rightAns);
        dates= parentview.findViewById(R.id.dates);
        dates_label= parentview.findViewById(R.id.dates_label);
        percentageTV= parentview.findViewById(R.id.progressTV);
        progressBar= parentview.findViewById(R.id.circularProgressBar);
        progressBar6 = parentview.findViewById(R.id.progressBar6);

        // Takes the first User row. An empty table makes get(0) throw, so a user must be stored
        // before this screen opens.
        List<User> users = new Select().from(User.class).execute();
        userobject= users.get(0);
        try {
            // A parse failure is only logged and leaves the field null; the same holds for
            // student_data below.
            detailsjson=new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            student_data=new JSONObject(userobject.student_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // These batch dates are placeholders; a success reply overwrites both with the assessment
        // dates.
        try {
            batch_start_date=student_data.getString("batch_start_date");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            batch_end_date=student_data.getString("batch_end_date");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Student image, always loaded fresh
        try {
            imageURL=student_data.getString("student_image");
            // With both caches off, each view creation downloads the photo again. A missing
            // student_image key skips the load entirely.
            Glide
                    .with(this)
                    .load(imageURL)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .apply(RequestOptions.circleCropTransform())
                    .into((ImageView) parentview.findViewById(R.id.imageView8));

        } catch (JSONException e) {
            e.printStackTrace();
        }


        RecyclerView recyclerView =  parentview.findViewById(R.id.recycler);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter reports taps to click, which does nothing here.
        adapter = new ScoreAdapter(arrayList, this::click);

        recyclerView.setAdapter(adapter);

        // Called last because it writes to the views and notifies the adapter, both of which are
        // set up above.
        fetchScorecard();

    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void click(int position, AssignmentModel model) {

    }

    /**
     * Builds the request body from the stored user and the assessment in selected_assessment. It
     * fills the header text and posts to the scorecard endpoint.
     */
    private void fetchScorecard() {

        // Each key is read on its own, so a missing key is logged and the remaining keys still
        // load.
        try { user_id = detailsjson.getString("user_role_id"); }
        catch (JSONException e) { e.printStackTrace(); }

            try { assesment_id = selected_assessment.getString("assesment_id"); }
            catch (JSONException e) { e.printStackTrace(); }

            try { assesment_name = selected_assessment.getString("assesment_name");
                textViewcourceName.setText(assesment_name);
            }
            catch (JSONException e) { e.printStackTrace(); }

            try { assesment_time = selected_assessment.getString("assesment_time");
           // Example: an assesment_time of 30 shows "Time - 30 mins".
           time.setText(String.format("Time - %s mins", assesment_time));

            }
            catch (JSONException e) { e.printStackTrace(); }

            try { name.setText(detailsjson.getString("user_fullname"));}
            catch (JSONException e) { e.printStackTrace(); }
            try { email.setText(detailsjson.getString("useremail"));}
            catch (JSONException e) { e.printStackTrace(); }

            // Falls back to 0 when the assessment has no assesment_unique_id.
            String assesment_unique_id="0";
            try { assesment_unique_id = selected_assessment.getString("assesment_unique_id"); }
            catch (JSONException e) { e.printStackTrace(); }
            
            // The language is fixed at 1 for every request.
            language_id="1";
            try { batch_id = detailsjson.getString("batch_id"); }
            catch (JSONException e) { e.printStackTrace(); }
        JSONObject jsonObject2 = new JSONObject();
        // Concatenating with an empty string turns each value into text. A field left null, such
        // as batch_id when its key is missing, is sent as the text null.
        try { jsonObject2.put("user_id",""+userobject.userid); } catch (JSONException e) { e.printStackTrace(); }
        try { jsonObject2.put("assesment_id", ""+assesment_id); } catch (JSONException e) { e.printStackTrace(); }
        try { jsonObject2.put("batch_id", ""+batch_id); } catch (JSONException e) { e.printStackTrace(); }
        try { jsonObject2.put("language_id", ""+language_id); } catch (JSONException e) { e.printStackTrace(); }
        try { jsonObject2.put("unique_id", ""+assesment_unique_id); } catch (JSONException e) { e.printStackTrace(); }

        if(progressBar6!=null)
            progressBar6.setVisibility(View.VISIBLE);
        // The body is a single form field, data_json, followed by the JSON text unchanged; the
        // anonymous onResponse below receives the reply.
        NetworkOps.post(
                "https://lms.example/app_demo/scorecard",
                "data_json="+jsonObject2.toString().trim(),
                "application/x-www-form-urlencoded",
                getActivity(),
                new onResponse() {
                    @Override
                    public void onrespose(String response) {
                        try {
                            // A reply that is not JSON is only logged. In that case the spinner
                            // stays visible, because hiding it happens inside the posted runnable.
                            JSONObject finalResp = new JSONObject(response);
                            // When the fragment is no longer attached, getActivity is null and the
                            // reply is dropped, spinner included.
                            if(getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(progressBar6!=null)
                                            progressBar6.setVisibility(View.INVISIBLE);
                                        JSONObject response = finalResp;
                                        try {
                                            // Only a success value of 1 updates the screen; any
                                            // other value only hides the spinner. A JSONException
                                            // on a summary key stops processing here, and the
                                            // fields set before it are kept.
                                            if (response.getString("success").equals("1")) {
                                                batch_start_date = response.getString("assesment_start_date");
                                                batch_end_date = response.getString("assesment_end_date");
                                                assesment_percentage = response.getString("assesment_percentage");
                                                assesment_total_questions = response.getString("assesment_total_questions");
                                                assesment_total_questions_right = response.getString("assesment_total_questions_right");
                                                progressBar.setProgress(Float.parseFloat(assesment_percentage));
                                                // The cast truncates: a percentage of 72.9 puts the
                                                // ring at 72.9 and shows the text 72 %.
                                                percentageTV.setText((int)Float.parseFloat(assesment_percentage)+" %");
                                                rightans.setText("Right answers - " + assesment_total_questions_right);
                                                totalQ.setText("Total Questions "+assesment_total_questions);
                                                // Example: start A and end B give "A  - B". An empty
                                                // or blank end switches the label to Start Date: and
                                                // shows A with a trailing space.
                                                if (batch_end_date.trim().length() >= 1) {
                                                    batch_end_date=" - "+batch_end_date;
                                                } else {
                                                    dates_label.setText("Start Date:");
                                                }
                                                dates.setText(String.format("%s %s", batch_start_date,batch_end_date));

                                                // Holds the raw item array; each row built below
                                                // also keeps its own JSONObject.
                                                assesments = response.getJSONArray("response");

                                                // The list is cleared first, so a view shown again
                                                // from the back stack does not repeat the rows. A
                                                // missing key in any item stops the loop, keeps the
                                                // rows already added, and skips
                                                // notifyDataSetChanged.
                                                arrayList.clear();
                                                for(int i=0;i<assesments.length();i++){
                                                    JSONObject jsonObject = assesments.getJSONObject(i);
                                                    String assesment_question = jsonObject.getString("assesment_question");
                                                    String user_answer_right_wrong = jsonObject.getString("user_answer_right_wrong");
                                                    String user_answer_value = jsonObject.getString("user_answer_value");
                                                    String correct_answers = jsonObject.getString("correct_answers");
                                                    arrayList.add(new ScoreModel(assesment_question, correct_answers, user_answer_value, user_answer_right_wrong,jsonObject));
                                                }

                                                adapter.notifyDataSetChanged();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onfailure() {
                        // A failed request or a lost connection only hides the spinner; the header
                        // and list keep their earlier contents.
                        if(getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(progressBar6!=null)
                                        progressBar6.setVisibility(View.INVISIBLE);
                                }
                            });
                    }

                    @Override
                    public void internetFailure() {
                        if(getActivity() != null)
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(progressBar6!=null)
                                        progressBar6.setVisibility(View.INVISIBLE);
                                }
                            });
                    }
                }
        );

    }

    /**
     * Logs the text and shows it as a short toast; the empty-string concatenation makes a null
     * message appear as the text null.
     */
    private void showMessage(String message) {
        Log.i("Scoredetails", "Scoredetails: "+message);
        Toast.makeText(getContext(), ""+message, Toast.LENGTH_SHORT).show();
    }


}
