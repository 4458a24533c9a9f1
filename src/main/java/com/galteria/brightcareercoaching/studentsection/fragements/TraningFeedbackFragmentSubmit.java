/*
 * Fetches the feedback questions for one course from the server, shows them in a list where the
 * user answers each one, and posts the answers back. onActivityCreated reads the first stored
 * User, works out user_type, binds a FeedbackAdapter to arrayList, sets the submit handler and
 * then calls getData. The adapter writes each answer back through saveResponse into the same
 * arrayList entries that the submit handler checks and serialises. course_two_id is public and is
 * copied into courseid during onActivityCreated, so the caller must set it before that point.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseAndStringRequestListener;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.data.mLog;
import com.galteria.brightcareercoaching.datamodels.FeedbackModel;
import com.galteria.brightcareercoaching.dbmodels.Coursegeneral;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.mToast;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.galteria.brightcareercoaching.studentsection.adapters.FeedbackAdapter;
import com.galteria.brightcareercoaching.studentsection.interfaces.FeedBackInterface;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraningFeedbackFragmentSubmit extends Fragment implements FeedBackInterface {

    private Context context;
    private View rootView;
    private TextView textView15;
    private ShimmerRecyclerView recyclerView;
    private FeedbackAdapter adapter;
    private String courseid;
    private String selected_cource_id="0";
    public String course_two_id;
    public String selected_cource_name;
    private String user_id;
    private User userobject;
    private JSONObject detailsjson;
    private List<Coursegeneral> generalcource_items;
    View progressBar6;
    View submit;

    public TraningFeedbackFragmentSubmit() {
        // Required empty public constructor
    }

    ArrayList<FeedbackModel> arrayList=new ArrayList<>();
    String user_type="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_traningfeedbacksubmit_fragement, container, false);

        return rootView;
    }

    private <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Takes the first User row as the signed-in user. get(0) throws if the table is empty.
        userobject = (User) new Select().from(User.class).execute().get(0);
        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            // The user_role_id value only decides whether this block runs. If that key is missing,
            // getString throws and user_type stays empty. Otherwise user_type becomes "1" for a
            // role named student in any letter case and "2" for any other role.
            user_type=detailsjson.getString("user_role_id");
            if (userobject.user_role_name.equalsIgnoreCase("student")){
                user_type="1";
            }else{
                user_type="2";
            }
            mLog.i("mLog","usertype : "+user_type);
        } catch (JSONException e){
            e.printStackTrace();
        }
        textView15 =findViewById (R.id.textView15);
        recyclerView =findViewById (R.id.recycler);
        progressBar6 =findViewById (R.id.progressBar6);
        submit =findViewById (R.id.submit);
        courseid=course_two_id;
        // Formatting with an empty argument leaves the heading as "Give Your Feedback " with a
        // trailing space.
        textView15.setText(String.format("Give Your Feedback %s", ""));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares arrayList, which getData fills later, and receives this fragment as
        // the FeedBackInterface that gets the answers.
        adapter = new FeedbackAdapter(arrayList, this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.submit).setOnClickListener(v -> {

            // Questions start with an empty response, so any unanswered one stops the submit. An
            // empty question list passes and posts an empty response object.
            for (FeedbackModel f_model : arrayList) {
                if (f_model.getResponse().equals("")) {
                    mToast.showToast(getContext(), "please make all choices ");
                    return;
                }
            }
            JSONObject json = new JSONObject();
            // Answers are keyed by question id. For example, ids "3" and "5" answered "Good" and
            // "Poor" give {"3":"Good","5":"Poor"}. A repeated id keeps only the later answer.
            for (FeedbackModel f_model : arrayList) {
                try {
                    json.put(f_model.getQuestionID(), f_model.getResponse());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            mLog.i("mLog", "user response : " + json.toString());
            // Hiding submit while the request runs stops a second post. Both callbacks make it
            // visible again.
            progressBar6.setVisibility(View.VISIBLE);
            submit.setVisibility(View.INVISIBLE);
            // Every field except response is concatenated with "" so it is sent as a string. A
            // null courseid, for instance, becomes the text "null".
            JSONObject data_json = new JSONObject();
            courseid=course_two_id;
            try {
                data_json.put("user_id", ""+userobject.userid);
            } catch (JSONException e){
                e.printStackTrace();
            }
            try {
                // user_type holds whatever getData last assigned, because getData runs after the
                // role-based value is set.
                data_json.put("user_type", ""+user_type);
            } catch (JSONException e){
                e.printStackTrace();
            }
            try {
                data_json.put("course_id", ""+courseid);
            } catch (JSONException e){
                e.printStackTrace();
            }
            try {
                data_json.put("response", json);
            } catch (JSONException e){
                e.printStackTrace();
            }

            // The whole payload travels as one form field, data_json, holding the JSON text. The
            // reply body is not inspected, so any reply that reaches onResponse counts as a
            // successful submit.
            AndroidNetworking.post("https://lms.example/demo/appfeedbacks")
                    .addBodyParameter("data_json",data_json.toString())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponseAndString(new OkHttpResponseAndStringRequestListener() {
                        @Override
                        public void onResponse(Response okHttpResponse, String response) {
                            progressBar6.setVisibility(View.INVISIBLE);
                            submit.setVisibility(View.VISIBLE);
                            mToast.showToast(getContext(), "Feedback submitted");
                            // Returns to the student home only while attached, since getActivity
                            // is null after detaching.
                            if (getActivity()!=null){
                                ((StudentNavigationActivity) getActivity()).openStudentNavigation();
                            }
                        }
                        // On an error the user stays on the form with the answers, to submit again
                        @Override
                        public void onError(ANError anError) {
                            progressBar6.setVisibility(View.INVISIBLE);
                            submit.setVisibility(View.VISIBLE);
                            mToast.showToast(getContext(), "Error in network , Please retry.");
                        }
                    });

        });

        getData();
    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Logs the text under the jsonpost tag and shows it in a long toast, using the context kept
     * from onAttach.
     */
    private void logAndToast(final String jsonresult) {
        Log.i("jsonpost", "jsonpost: " + jsonresult);
        Toast.makeText(context, jsonresult,
                Toast.LENGTH_LONG).show();
    }

    private void getData() {
        // The shimmer placeholder stays up until one of the callbacks hides it.
        recyclerView.showShimmerAdapter();
        userobject = (User) new Select().from(User.class).execute().get(0);
        JSONObject json = null;
        try {
            json = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {

            e.printStackTrace();
        }

        try{
            // Replaces the role-based user_type with the stored user_type key. If that key is
            // missing, the earlier value is kept.
            user_type=json.getString("user_type");
            mLog.i("mLog","usertype : "+user_type);
        } catch (JSONException e){
            e.printStackTrace();
        }

        JSONObject data_json = new JSONObject();
        try{
            data_json.put("user_type",user_type);
        }catch (JSONException e){
            e.printStackTrace();
        }
        try{
            data_json.put("course_id",courseid);
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The reply is expected to be an object with success "1" and a response array of items
        // carrying feedback_id and feedback_question.
        AndroidNetworking.post("https://lms.example/demo/appfeedbackqns")
                .addBodyParameter("data_json",data_json.toString())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String success = response.getString("success");
                            // Any other success value leaves the current list unchanged, though
                            // the shimmer is still hidden.
                            if (success.equals("1")){

                                // Clearing first means a repeated load replaces the questions
                                // instead of appending duplicates.
                                arrayList.clear();

                                JSONArray array = response.getJSONArray("response");
                                for(int i=0; i<array.length(); i++){
                                    JSONObject question_json = array.getJSONObject(i);
                                    String feedback_id = question_json.getString("feedback_id");
                                    String feedback_question = question_json.getString("feedback_question");

                                    // The empty third argument marks the question as unanswered
                                    // for the submit check.
                                    FeedbackModel feedbackobject = new FeedbackModel(feedback_question,feedback_id,"");
                                    arrayList.add(feedbackobject);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e){
                            e.printStackTrace();
                        }
                        // The shimmer is hidden on the UI thread only while attached. When
                        // detached, it is left as is.
                        if (getActivity() != null)
                            getActivity().runOnUiThread(() -> recyclerView.hideShimmerAdapter());
                    }
                    @Override
                    public void onError(ANError anError) {
                        recyclerView.hideShimmerAdapter();
                    }
                });
    }

    /**
     * position is the adapter row, which matches the arrayList index because the adapter is built
     * on that list.
     */
    @Override
    public void saveResponse(int position, String response) {

        arrayList.get(position).setResponse(response);
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
