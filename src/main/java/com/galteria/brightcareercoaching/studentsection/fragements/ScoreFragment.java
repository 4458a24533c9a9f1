/*
 * Lets a student pick one of their assessments from a spinner and open its scorecard report.
 * onActivityCreated reads the first stored User, parses its detailsjson for the role, center and
 * batch ids, wires the spinner and the scoreDetails button, then calls fetchAccessMent. That posts
 * the ids to the score-assessments endpoint; a success reply replaces every Accessmntdata row,
 * rebuilds the parallel categories and categories_id lists and sets a new spinner adapter.
 * Selecting an item stores that assessment's JSON in assesments_obj, which the button hands to
 * StudentNavigationActivity.openSelectedScorecardReport. Index 0 of both lists is always the
 * "Select Assesment" placeholder paired with null.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.data.NetworkOps;
import com.galteria.brightcareercoaching.data.mLog;
import com.galteria.brightcareercoaching.data.onResponse;
import com.galteria.brightcareercoaching.dbmodels.Accessmntdata;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.mToast;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreFragment extends Fragment {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Spinner classSpinner, assessmentSpinner;
    String selectedCls = "";
    String selectedAsmt = "";
    ArrayList<String> classList = new ArrayList<>();
    ArrayList<String> assessmentList = new ArrayList<>();
    ArrayAdapter<String> classAdapter, assessmentAdapter;
    /**
     * JSON array of assessments from the last success reply.
     */
    JSONArray assesments;

    private Context context;
    private JSONObject detailsjson;

    private String mParam1;
    private String mParam2;
    private View parentview;
    private OnFragmentInteractionListener mListener;

    /**
     * Reused for each assessment in a loop; after the loop it holds the last one.
     */
    JSONObject assesments_object;

    /**
     * Spinner labels; categories_id holds the matching AssesMentModel at the same index, so the
     * two lists must keep the same length and order.
     */
    ArrayList<String> categories;
    ArrayList<AssesMentModel> categories_id;
    /**
     * Rows saved by an earlier successful fetch for the same user, role, center and batch.
     */
    private List<Accessmntdata>  cached_assessments;
        String user_type;
    String user_center;
    String batch_id;
    User userobject;
    /**
     * JSON of the last real selection; picking the placeholder again leaves it as it was.
     */
    private JSONObject assesments_obj;
    public String assessment_id;

    public ScoreFragment() {
        // Required empty public constructor
    }

    public static ScoreFragment newInstance(String param1, String param2) {
        ScoreFragment fragment = new ScoreFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentview = inflater.inflate(R.layout.fragment_scorefragement_fragement, container, false);
        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).showmenu();
        }
        return parentview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getContext();

        assessmentSpinner = parentview.findViewById(R.id.assessment_spinner);

        // The selected label is read only for logging; what opens is assesments_obj, so with no
        // real selection yet the toast is shown instead.
        parentview.findViewById(R.id.scoreDetails).setOnClickListener(v -> {
            if (assessmentSpinner != null && assessmentSpinner.getSelectedItem() != null) {
                selectedAsmt = assessmentSpinner.getSelectedItem().toString();
                mLog.i("mLog", "selected assessment : " + selectedAsmt);
                if(assesments_obj!=null){

                    ((StudentNavigationActivity) getActivity()).openSelectedScorecardReport(assesments_obj);
                }else {
                    mToast.showToast(getContext(),"Please select a assesment.");
                }
            }
        });


        // Takes the first stored User; with an empty table, get(0) throws
        // IndexOutOfBoundsException.
        userobject = (User) new Select().from(User.class).execute().get(0);



        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        categories = new ArrayList<>();
        categories_id = new ArrayList<>();

        // The position indexes categories_id, so the adapter's list and categories_id must stay
        // aligned; the placeholder at 0 maps to null and is ignored, which also covers the call
        // for the first position when an adapter is set.
        assessmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                mLog.i("mLog", "pos : " + position);
                // On selecting a spinner item

                if (categories_id.get(position) != null) {
                    assesments_obj = categories_id.get(position).assesments;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // Each id is read in its own try block, so a missing key leaves only that field null and
        // the other ids are still read.
        try {
            user_type = detailsjson.getString("user_role_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            user_center =  detailsjson.getString("center_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            batch_id = detailsjson.getString("batch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The four values bind to the ? placeholders in order: user id, role, center and batch.
        cached_assessments = new Select().from(Accessmntdata.class)
                .where("user_id = ? and user_type = ? and user_center = ? and user_batch = ?  ", userobject.userid,user_type,user_center,batch_id).execute();

        if (cached_assessments.size() > 0) {

            fetchAccessMent();
        } else {
            fetchAccessMent();

        }


    }

    /**
     * Short toast; the ""+ concatenation turns a null message into "null".
     */
    private void showMessage(String message) {
        Toast.makeText(getContext(), "" + message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Rebuilds both lists from the cached rows, each of which stores one assessment as a JSON
     * string. A row that fails to parse or has no assesment_name adds to neither list, so indexes
     * stay aligned.
     */
    private void initAccessMentDropDown() {
        categories.clear();
        categories_id.clear();
        categories.add("Select Assesment");
        categories_id.add(null);
        for (int l = 0; l < cached_assessments.size(); l++) {
            try {
                assesments_object = new JSONObject(cached_assessments.get(l).assesments);
                categories.add(assesments_object.getString("assesment_name"));
                categories_id.add(new AssesMentModel(assesments_object));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        ArrayAdapter<String> dataAdapter;
        dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_2, categories);
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        assessmentSpinner.setAdapter(dataAdapter);
    }

    /**
     * Reads the ids again and posts them; for example, user 12, role 3, center 5 and batch 7 give
     * {"user_id":"12","user_type":"3","user_center":"5","user_batch":"7","data_list_type":"list"},
     * and ""+ turns a null id into "null".
     */
    private void fetchAccessMent() {

        try {
            user_type = detailsjson.getString("user_role_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            user_center =  detailsjson.getString("center_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            batch_id = detailsjson.getString("batch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        categories.clear();
        categories_id.clear();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id",""+userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("user_type",""+user_type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("user_center",""+user_center);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("user_batch",""+batch_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("user_center",""+detailsjson.getString("center_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("data_list_type","list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // NetworkOps passes the reply text to onrespose, or calls onfailure or internetFailure.
        NetworkOps.post("https://lms.example/demo_app/scoreassesments", "data_json=" + jsonObject.toString().trim(), "application/x-www-form-urlencoded", getActivity(), new onResponse() {
            @Override
            public void onrespose(String responseText) {
                // The reply is parsed on the callback thread; list and spinner updates are posted
                // to the UI thread. They are skipped if the fragment is no longer attached to an
                // activity; a run posted just before it detaches fills the old view, so the adapter
                // takes the spinner's context.
                try {
                    final JSONObject response = new JSONObject(responseText);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // New list objects are made instead of clearing, so the adapter
                                // set earlier keeps its own list until it is replaced below.
                                categories = new ArrayList<>();
                                categories_id = new ArrayList<>();
                                categories.add("Select Assesment");
                                categories_id.add(null);
                                try {
                                    // Only an exact "1" changes anything; on any other value the
                                    // lists hold just the placeholder and the spinner keeps its
                                    // old adapter.
                                    if (response.getString("success").equals("1")) {
                                        // Deletes every Accessmntdata row, for all users, before
                                        // the fresh ones are saved, so the cache holds only the
                                        // latest reply.
                                        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Accessmntdata"));
                                        assesments = response.getJSONArray("assesments");
                                        for(int i = 0; i < assesments.length(); i++){
                                            assesments_object = assesments.getJSONObject(i);
                                            categories.add(assesments_object.getString("assesment_name"));
                                            categories_id.add(new AssesMentModel( assesments_object));
                                            Accessmntdata accessmntdata = new Accessmntdata();
                                            // The ids must be numeric strings; Integer.parseInt
                                            // throws NumberFormatException otherwise, which the
                                            // catch below ends like a JSONException.
                                            accessmntdata.user_center=Integer.parseInt(user_center);
                                            accessmntdata.user_id=Integer.parseInt(userobject.userid);
                                            accessmntdata.user_type=Integer.parseInt(user_type);
                                            accessmntdata.user_batch=Integer.parseInt(batch_id);
                                            accessmntdata.assesments=assesments_object.toString();
                                            // Rows are saved one by one; if a later item fails,
                                            // the rows saved so far stay and the adapter below is
                                            // not set.
                                            accessmntdata.save();
                                        }

                                        ArrayAdapter<String> dataAdapter;
                                        // The adapter shows the new categories list, whose indexes
                                        // match the new categories_id.
                                        dataAdapter = new ArrayAdapter<String>(assessmentSpinner.getContext(), android.R.layout.simple_spinner_item, categories);
                                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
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

            // The failure callbacks post empty runnables, leaving the lists as cleared above and
            // the spinner unchanged.
            @Override
            public void onfailure() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }

            @Override
            public void internetFailure() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
    }

    public void onButtonPressed(Uri uri) {
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Wraps one assessment's JSON. It is an inner class, so code outside ScoreFragment needs an
     * enclosing instance to create one, as in scoreFragment.new AssesMentModel.
     */
    class AssesMentModel {
        public JSONObject assesments;
        public AssesMentModel(JSONObject assesments){
            this.assesments = assesments;
        }
    }

}
