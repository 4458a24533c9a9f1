package com.galteria.brightcareercoaching.studentsection;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.galteria.brightcareercoaching.dbmodels.Assignments;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.Models.ZoomlistModel;
import com.galteria.brightcareercoaching.studentsection.adapters.ZoomlistsAdapter;
import com.galteria.brightcareercoaching.studentsection.interfaces.RecyclerzoomItemClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the Zoom meetings of the signed-in user.
 * Use the {@link ZoommeetinglistsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ZoommeetinglistsFragment extends Fragment implements RecyclerzoomItemClick {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private View parentview;
    /**
     * detailsjson is the parsed user details record; jsonclickeditem first holds the tapped
     * meeting and is then replaced by its nested json_response object.
     */
    private JSONObject detailsjson, jsonclickeditem;

    private String mParam1;
    private String mParam2;

    /**
     * Filled only by listAllChapter and set back to null after each meeting fetch.
     */
    private List<Assignments> coursechapter_items;
    private JSONObject postJson;
    private ZoomlistsAdapter adapter;
    private ProgressBar progressBar3, progressBar5;
    private String batch_id;

    /**
     * The adapter holds this same list, so it is cleared and refilled in place and then notified;
     * assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<ZoomlistModel> arrayList = new ArrayList<>();

    private ScrollView uploadassignmentscore_tab_content, uploadassignment_tab_content, doneassignment_tab_content;
    private TabLayout tabLayout_1;

    private OnFragmentInteractionListener mListener;
    private User userobject;

    public ZoommeetinglistsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ZoommeetinglistsFragment.
     */
    public static ZoommeetinglistsFragment newInstance(String param1, String param2) {
        // Arguments go in a Bundle so the framework can restore them when it recreates the
        // fragment.
        ZoommeetinglistsFragment fragment = new ZoommeetinglistsFragment();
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
        parentview = inflater.inflate(R.layout.fragment_zoommeetinglists_fragement, container, false);
        // The cast assumes the host is StudentNavigationActivity; any other host throws
        // ClassCastException.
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
    public void click(int position, ZoomlistModel itemRecived) {
        try {
            // The model's assignment name holds the whole meeting object as a JSON string, as
            // stored by fetchMeetingList.
            jsonclickeditem = new JSONObject(itemRecived.getAssignmentName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (!jsonclickeditem.getBoolean("disable_join")) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            // json_response is a JSON object stored as a string inside the meeting, so it is
            // parsed a second time to reach id and encrypted_password.
            String meeting_id, meeting_pass, meeting_json = jsonclickeditem.getString("json_response");
            jsonclickeditem = new JSONObject(meeting_json);

            meeting_id = jsonclickeditem.getString("id"); // Zoom meeting number
            meeting_pass = jsonclickeditem.getString("encrypted_password"); // Zoom password

            String fullname = detailsjson.getString("user_fullname");
            if (isPackageInstalled("us.zoom.videomeetings", getContext().getPackageManager())) {

                // confno: meeting number, pwd: meeting password, uname: participant name
                String url = "zoomus://" + "zoom.us/join?confno=" + meeting_id + "&pwd=" + meeting_pass + "&uname=" + fullname;

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

            } else {
                try {

                    // The market: scheme opens a store app; if none is installed,
                    // ActivityNotFoundException switches to the store's web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=us.zoom.videomeetings")));

                } catch (ActivityNotFoundException anfe) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=us.zoom.videomeetings")));

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when PackageManager finds the package and false when getPackageInfo throws
     * NameNotFoundException.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<User> user = new Select().from(User.class).execute();
        // get(0) throws when no user is stored, so this screen requires a signed-in user.
        userobject = user.get(0);
        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // batch_id is read only by listAllChapter; a missing key leaves it null.
            batch_id = detailsjson.getString("batch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (arrayList != null) {
            // Emptied before the adapter is built, so a recreated view does not start with rows
            // from an earlier load.
            arrayList.clear();
        }
        RecyclerView recycler = parentview.findViewById(R.id.recycler);
        progressBar5 = parentview.findViewById(R.id.progressBar5);
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(mLayoutManager);
        // The fragment itself is the click handler the adapter calls back through click.
        adapter = new ZoomlistsAdapter(arrayList, this);
        recycler.setAdapter(adapter);
        fetchMeetingList();
    }

    public void showMessage(String message) {
        Log.i("Assignmentlogin", "Assignmentlogin: " + message);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends one form field, data_json, holding for example {"user_id":"7","user_type":"3"}. The
     * values come from detailsjson, which is parsed again here, and a missing key leaves that
     * field out while the request still goes ahead.
     */
    private void fetchMeetingList() {
        if (progressBar5 != null) {
            progressBar5.setVisibility(View.VISIBLE);
        }
        postJson = new JSONObject();
        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            postJson.put("user_id", detailsjson.getString("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_type", detailsjson.getString("user_role_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://learning.example/app_demo/bccappmeetings")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressBar5 != null) {
                            progressBar5.setVisibility(View.GONE);
                        }
                        ZoomlistModel courceDataModel;
                        JSONArray records = null;
                        String zoom_meeting;
                        // The list is cleared before refilling so repeated fetches do not
                        // duplicate rows; when "meetings" is missing, the catch runs and the list
                        // stays empty.
                        arrayList.clear();
                        try {
                            records = response.getJSONArray("meetings");
                            for (int i = 0; i < records.length(); i++) {
                                JSONObject temp = records.getJSONObject(i);
                                zoom_meeting = temp.toString();
                                // Only the first field carries data: the whole meeting JSON, which
                                // click later parses.
                                courceDataModel = new ZoomlistModel(zoom_meeting, "", "", null);
                                arrayList.add(courceDataModel);

                            }
                            coursechapter_items = null;
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        if (progressBar5 != null) {
                            progressBar5.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void listAllChapter() {
        // Builds rows from the stored Assignments of the user's batch; rows whose assignments text
        // is not valid JSON are skipped because the exception comes before the add.
        coursechapter_items = new Select().from(Assignments.class).where("batch_id = ? ", batch_id).execute();
        arrayList.clear();
        ZoomlistModel courceDataModel;

        for (int i = 0; i < coursechapter_items.size(); i++) {
            JSONObject temp_obj;
            LayoutInflater mInflater = getActivity().getLayoutInflater();
            View parentview = mInflater.inflate(R.layout.chapterlist_layourt_rows, null, false);
            try {
                temp_obj = new JSONObject(coursechapter_items.get(i).assignments);
                // Labels are numbered by position, e.g. the third row reads "Assignment : 2",
                // "Trainer : 2", "Course : 2", and the row's Assignments record is attached to it.
                courceDataModel = new ZoomlistModel("Assignment : " + i, "Trainer : " + i, "Course : " + i, coursechapter_items.get(i));
                arrayList.add(courceDataModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        adapter.notifyDataSetChanged();

    }

    public void onButtonPressed(Uri uri) {
    }

    /**
     * Callback a host can implement to receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
