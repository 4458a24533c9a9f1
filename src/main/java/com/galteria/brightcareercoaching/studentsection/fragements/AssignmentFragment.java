/*
 * Lists a student's assignments for their batch, reading the local database first and asking the
 * server only when nothing is stored. onActivityCreated takes the first stored User, reads
 * batch_id from its details JSON, attaches an AssignmentAdapter over arrayList, and then either
 * lists the stored rows or posts a fetch. A successful reply saves each assignment as an
 * Assignments row and then lists from the database, so both paths render from stored rows. Tapping
 * an item hands its model to the host StudentNavigationActivity.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.tabs.TabLayout;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.data.mLog;
import com.galteria.brightcareercoaching.dbmodels.Assignments;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.Models.AssignmentModel;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.galteria.brightcareercoaching.studentsection.adapters.AssignmentAdapter;
import com.galteria.brightcareercoaching.studentsection.interfaces.RecyclerItemClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AssignmentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AssignmentFragment extends Fragment implements RecyclerItemClick {
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ScrollView doneassignment_tab_content;

    private JSONObject postJson;
    private String batch_id;

    private String mParam1;
    private String mParam2;

    private TabLayout tabLayout_1;
    private ScrollView uploadassignment_tab_content, uploadassignmentscore_tab_content;
    private OnFragmentInteractionListener mListener;
    private ProgressBar progressBar3, progressBar5;
    private AssignmentAdapter adapter;

    private View parentview;
    private User userobject;
    private JSONObject detailsjson;
    private List<Assignments> assignment_items;
    /**
     * listAllAssignments clears and refills this same object, then notifies the adapter that was
     * built with it.
     */
    ArrayList<AssignmentModel> arrayList = new ArrayList<>();
    public AssignmentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AssignmentFragment.
     */
    public static AssignmentFragment newInstance(String param1, String param2) {
        AssignmentFragment fragment = new AssignmentFragment();
        // Arguments go in a Bundle so they are restored when the system recreates the fragment.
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
        parentview = inflater.inflate(R.layout.fragment_assignment_fragement, container, false);
        // The host must be a StudentNavigationActivity; the cast fails for any other activity.
        if(getActivity() != null)
            ((StudentNavigationActivity)getActivity()).showmenu();
        return parentview;

    }

    public void onButtonPressed(Uri uri) {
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
    public void click(int position, AssignmentModel model) {
        ((StudentNavigationActivity)getActivity()).startSelectedAssesment(model);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // get(0) throws when no User row is stored, so a user must be saved before this fragment
        // is shown.
        userobject = (User) new Select().from(User.class).execute().get(0);
        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The details JSON must hold batch_id; every database query and the request body use
            // it.
            batch_id = detailsjson.getString("batch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This query only chooses between listing and fetching; listAllAssignments runs its own
        // query.
        assignment_items = new Select()
                .from(Assignments.class)
                .where("batch_id = ? ",batch_id)
                .execute();

        // Emptied because the field outlives the view, so when onActivityCreated runs again the
        // earlier rows are not shown twice.
        if (arrayList != null)
            arrayList.clear();
        RecyclerView recyclerView = parentview.findViewById(R.id.recycler);
        progressBar5 = parentview.findViewById(R.id.progressBar5);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AssignmentAdapter(arrayList, this);
        recyclerView.setAdapter(adapter);
        // The server is asked only when no row for this batch is stored, so stored rows are never
        // refreshed here.
        if (assignment_items.size()>0) {
            listAllAssignments();
        }
        else {
            fetchAssignmentList();
        }
    }

    /**
     * Writes the same message to the log under a fixed tag and as a short toast.
     */
    public void logAndToast(String msg)
    {
        Log.i("Assignmentlogin", "Assignmentlogin: "+msg);
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void fetchAssignmentList(){
        // The check guards against the layout lacking progressBar5, in which case the lookup gives
        // null.
        if (progressBar5!=null){
            progressBar5.setVisibility(View.VISIBLE);
        }
        // All three fields are stored as strings and sent as one data_json form field, e.g. batch
        // "7", length "20", start "1".
        postJson = new JSONObject();
        try {
            postJson.put("batch",batch_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("length","20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("start","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://coaching.example/app_demo/bccappsassignments")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressBar5!=null) {
                            progressBar5.setVisibility(View.GONE);
                        }
                        try {
                            // A reply without an "assignments" array throws here, so nothing is
                            // saved and the list is not rebuilt.
                            JSONArray jsonArray = response.getJSONArray("assignments");
                            mLog.i("mLog","asdsad");
                            for (int i = 0; i< jsonArray.length(); i++){
                                Assignments assignment = new Assignments();
                                // batch_id must be a decimal integer string here, e.g. "7" becomes
                                // 7.
                                assignment.batch_id = Integer.parseInt(batch_id);
                                // The whole assignment object is kept as JSON text and parsed
                                // again in listAllAssignments.
                                assignment.assignments = jsonArray.getJSONObject(i).toString();
                                // Each save inserts one row; if a later item fails to parse, the
                                // rows already saved stay in the table and listing is skipped.
                                assignment.save();
                            }
                            // listAllAssignments queries the table again, so the rows just saved are
                            // read back from the database.
                            assignment_items = null;
                            listAllAssignments();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (progressBar5!=null) {
                            progressBar5.setVisibility(View.GONE);
                        }
                    }
                });

    }

    /**
     * Rebuilds arrayList from the database. It is cleared first so repeated calls do not stack
     * rows. A reply that arrives after the fragment has left its activity lists nothing.
     */
    private void listAllAssignments(){
        if (getActivity() == null) return;

        assignment_items = new Select()
                .from(Assignments.class)
                .where("batch_id = ? ",batch_id)
                .execute();
        arrayList.clear();
        for (int i = 0; i< assignment_items.size(); i++){
            getActivity().getLayoutInflater().inflate(R.layout.chapterlist_layourt_rows, null,false);
            try {
                // skips entries whose stored JSON does not parse
                new JSONObject(assignment_items.get(i).assignments);
                // The labels use the loop index, so the third row reads "Assignment : 2"; the
                // stored Assignments row is passed along as the real data.
                AssignmentModel m = new AssignmentModel("Assignment : "+i, "Trainer : "+i, "Course : "+i, assignment_items.get(i));
                arrayList.add(m);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The whole list was rebuilt, so every row is redrawn.
        adapter.notifyDataSetChanged();
    }
}
