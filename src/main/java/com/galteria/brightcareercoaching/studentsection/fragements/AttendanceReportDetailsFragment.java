/*
 * Shows a month of attendance records in a RecyclerView. The host sets the public attendence_json
 * before the activity-created step. onActivityCreated then reads ids, month and year from it,
 * titles the screen, loads every stored AttendenceData row, parses each row's JSON into an
 * AttendanceModel and hands the list to an AttendanceAdapter. When attendence_json is null the
 * title and list are left empty.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.dbmodels.AttendenceData;
import com.galteria.brightcareercoaching.studentsection.Models.AssignmentModel;
import com.galteria.brightcareercoaching.studentsection.Models.AttendanceModel;
import com.galteria.brightcareercoaching.studentsection.adapters.AttendanceAdapter;
import com.galteria.brightcareercoaching.studentsection.interfaces.RecyclerItemClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AttendanceReportDetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AttendanceReportDetailsFragment extends Fragment implements  RecyclerItemClick {
    /**
     * Bundle keys used by newInstance to store its two strings and by onCreate to read them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private List<AttendenceData> attendance_items;
    private JSONObject attendancedata;
    /**
     * Set by the caller after construction; it must be in place before onActivityCreated runs,
     * which reads it only once.
     */
    public JSONObject attendence_json;
    private  String course_id;
    private  String user_id;
    private  String user_type;
    private String month_str;
    private String year_str;
    private  OnFragmentInteractionListener mListener;

    /**
     * Shared with the adapter, so it is changed in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    ArrayList<AttendanceModel> arrayList=new ArrayList<>();
    private String mParam1;
    private String mParam2;
    private View parentview;
    TextView date;

    public AttendanceReportDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AttendanceReportDetailsFragment.
     */
    public static AttendanceReportDetailsFragment newInstance(String param1, String param2) {
        AttendanceReportDetailsFragment fragment = new AttendanceReportDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Arguments in a Bundle are restored by the framework when the fragment is recreated,
        // unlike fields set directly.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentview= inflater.inflate(R.layout.fragment_attendancereportdetails_fragement, container, false);
        return parentview;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // parentview was inflated in onCreateView, which runs before this method.
        date=parentview.findViewById(R.id.date);


        if(attendence_json!=null){

            // Each key has its own try, so a missing key leaves only that field null and the rest
            // are still read.
            try {
                course_id = attendence_json.getString("course_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                user_id = attendence_json.getString("user_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                user_type = attendence_json.getString("user_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                month_str = attendence_json.getString("month");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                year_str = attendence_json.getString("year");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The month is shown with only its first letter capitalised, so "MARCH" becomes
            // "March"; this needs month_str to be non-null and non-empty.
            date.setText(String.format("Attendance for the month of %s %s ",month_str.substring(0,1).toUpperCase()+month_str.substring(1).toLowerCase()  ,year_str));


            // Every stored attendance row is read, with no filter on course, user, month or year.
            attendance_items=new Select().from(AttendenceData.class).execute();


            RecyclerView recyclerView=parentview.findViewById(R.id.recycler);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // The adapter is attached before the list is filled; notifyDataSetChanged after the
            // loop makes it show the rows.
            AttendanceAdapter adapter=new AttendanceAdapter(arrayList,this);
            recyclerView.setAdapter(adapter);

            // The fragment and its list outlive a recreated view, so the list is refilled from empty.
            arrayList.clear();
            for (int i = 0; i < attendance_items.size(); i++) {
                try {
                    attendancedata = new JSONObject(attendance_items.get(i).attendancedata);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AttendanceModel attendanceModel = null;
                try {
                    // The attendance value is passed twice, as the second and third constructor
                    // arguments; a missing key leaves the model null, and that null is still
                    // added.
                    attendanceModel = new AttendanceModel(attendancedata.getString("created_at") + "", attendancedata.getString("attendace_value") + "",attendancedata.getString("attendace_value"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                arrayList.add( attendanceModel);
            }

            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Shows s as a long toast in the current context.
     */
    private void showMessage(String s) {
        Toast.makeText(getContext(),s,Toast.LENGTH_LONG).show();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The listener reference is dropped when the fragment leaves its activity.
        mListener = null;
    }

    /**
     * Callback for passing interaction events from this fragment on to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Row clicks from the adapter are received here and ignored.
     */
    @Override
    public void click(int position, AssignmentModel assignmentModel) {

    }
}
