/*
 * Shows feedback questions for a course and posts the user's answers. onCreate reads courseid from
 * the intent, loads the first stored user and its details JSON, and binds FeedbackAdapter to
 * arrayList. It then calls getData, which asks the server for the questions and refills arrayList.
 * The adapter reports each choice through saveResponse, which writes into the same list that the
 * submit handler checks and turns into JSON. A reply with success "1" to the submit closes the
 * screen with a slide animation.
 */
package com.galteria.brightcareercoaching;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.galteria.brightcareercoaching.data.mLog;
import com.galteria.brightcareercoaching.datamodels.FeedbackModel;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.adapters.FeedbackAdapter;
import com.galteria.brightcareercoaching.studentsection.interfaces.FeedBackInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackDetailsActivity extends AppCompatActivity implements FeedBackInterface {
    private View submit;
    private ShimmerRecyclerView recyclerView;
    private FeedbackAdapter adapter;
    private View progressBar6;
    /**
     * One list is shared by the adapter, saveResponse and the submit handler; getData replaces its
     * contents.
     */
    ArrayList<FeedbackModel> arrayList = new ArrayList<>();
    /**
     * Set first from user_role_id in onCreate, then overwritten from user_type in getData, which
     * is called at the end of onCreate.
     */
    String user_type ="";
    private User userobject;
    private String user_id, courseid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_details);
        if(getIntent()!=null){
            courseid = getIntent().getStringExtra("courseid");
            // A missing extra makes courseid null, which shows here, and is sent later, as "null".
            mToast.showToast(this,""+courseid);
        }

        recyclerView = findViewById(R.id.recycler);



        List<User> users = new Select()
                .from(User.class)
                .execute();
        // Assumes at least one stored user; get(0) throws on an empty table.
        userobject = users.get(0);
        JSONObject details = null;
        try {
            details = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
                    // This value survives only if getData's read of user_type fails with a
                    // JSONException.
                    user_type = details.getString("user_role_id");
                    mLog.i("mLog","usertype : "+user_type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedbackAdapter(arrayList,this);
        recyclerView.setAdapter(adapter);

        submit = findViewById(R.id.submit);
        submit.setOnClickListener(v -> {
            // Every model starts with an empty response from getData, so each question must be
            // answered first. With no questions loaded, the loop passes and an empty answer object
            // is sent.
            for(FeedbackModel model: arrayList){
                if(model.getResponse().equals("")){
                    mToast.showToast(this,"please make all choices ");
                    return;
                }
            }

            JSONObject jsonObject = new JSONObject();
            for(FeedbackModel model: arrayList){
                try {
                    // Answers are keyed by question id, so a duplicate id keeps only the later
                    // answer.
                    jsonObject.put(model.getQuestionID(),model.getResponse());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            mLog.i("mLog","user response : "+jsonObject.toString());

            JSONObject body = new JSONObject();
            try {
                body.put("user_id",""+userobject.userid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                body.put("user_type",""+user_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                body.put("course_id",""+courseid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // The answers are nested as a JSON object, not as a string.
                body.put("response",jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

                // The body carries user_id, user_type, course_id and the answers (response) as
                // JSON in the form field data_json.
                AndroidNetworking.post("https://portal.example/demo_app/bccappfeedbacks")
                        .addBodyParameter("data_json",body.toString())
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {

                                showMessage(response.toString());
                                try {
                                    // Only success "1" closes the screen. Any other value leaves
                                    // it open, after the raw reply has already been shown.
                                    if(response.getString("success").equals("1")) {
                                        mToast.showToast(FeedbackDetailsActivity.this,"Feedback submitted");
                                         // Going back ends the activity through finish below,
                                         // which applies the slide-out animation.
                                         onBackPressed();


                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onError(ANError error) {
                                showMessage(error.getMessage());
                            }
                        });

        });

        getData();
    }


    final void showMessage(String message) {
        Toast.makeText(this,message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void saveResponse(int pos, String response) {
            // pos must index arrayList in the same order the adapter shows it.
            arrayList.get(pos).setResponse(response);
    }

    private void getData() {
        // The shimmer stays until either callback hides it.
        recyclerView.showShimmerAdapter();
        List<User> users = new Select()
                .from(User.class)
                .execute();
        userobject = users.get(0);
        JSONObject details = null;
        try {
            details = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            user_type = details.getString("user_type");
            mLog.i("mLog", "usertype : " + user_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // This is the user_type just read from the "user_type" key, or the onCreate value if
            // that read failed.
            jsonObject.put("user_type",user_type);
            jsonObject.put("course_id",courseid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post("https://portal.example/demo_app/bccappfeedbackqns")
                .addBodyParameter("data_json",jsonObject.toString())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("success").equals("1")) {
                                // Clearing first keeps a repeated load from doubling the
                                // questions.
                                arrayList.clear();
                                JSONArray jsonArray = response.getJSONArray("response");
                                for(int i= 0 ;i<jsonArray.length();i++){
                                    JSONObject questionObject = jsonArray.getJSONObject(i);
                                    String id = questionObject.getString("feedback_id");
                                    String questions = questionObject.getString("feedback_question");
                                    // Each question starts with an empty answer, which the submit
                                    // check treats as unanswered.
                                    FeedbackModel feedbackModel = new FeedbackModel(questions,id,"");
                                    arrayList.add(feedbackModel);
                                }

                                adapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not the reply had success "1" or parsed cleanly, so the
                        // shimmer never stays after a reply.
                        runOnUiThread(() -> recyclerView.hideShimmerAdapter());
                    }
                    @Override
                    public void onError(ANError error) {
                        recyclerView.hideShimmerAdapter();
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide-out animation to every way this activity closes, including the back
        // press after a submit.
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }
}
