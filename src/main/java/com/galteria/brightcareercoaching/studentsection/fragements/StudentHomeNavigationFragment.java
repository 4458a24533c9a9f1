/*
 * Student home screen: a grid of boxes, each of which asks the host StudentNavigationActivity to
 * open another section, such as the meeting list, dashboard, courses, assignments, assessments,
 * attendance, scorecard, feedback or manual. onCreateView hides the activity's back button and
 * menu. onActivityCreated then loads the first stored User row, parses its details JSON for the
 * full name and attaches one click listener per box. The host must be a StudentNavigationActivity,
 * and the click handlers cast getActivity() without a null check.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.github.mikephil.charting.charts.BarChart;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentHomeNavigationFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private StudentHomeNavigationFragment.OnFragmentInteractionListener mListener;
    private JSONObject detailsjson;
    private JSONObject meeting_data;
    private  RecyclerView recyclerView;
    private User userobject;
    private TextView usernamedisplay;
    private String user_fullname;
    private View parentview;
    private TextView total_courses;
    private TextView attendence_percent;
    private RecyclerView recycler;
    private TextView textacrollview;
    private BarChart chart;
    private Handler handler;
    private Runnable runnable;
    private int[] pos;
    private Context current_context;

    public StudentHomeNavigationFragment() {
        // Required empty public constructor
    }
    ArrayList<String> arrayList=new ArrayList<>();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StudentHomeNavigationFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static StudentHomeNavigationFragment newInstance(String param1, String param2) {
        // The two strings go into the argument Bundle and are read back in onCreate.
        StudentHomeNavigationFragment fragment = new StudentHomeNavigationFragment();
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
        parentview=inflater.inflate(R.layout.fragment_student_navigationhome, container, false);
        // The home screen is the root of the student section, so it shows neither the back button
        // nor the menu.
        if(getActivity()!=null){
            ((StudentNavigationActivity)getActivity()).hideBackButton();
            ((StudentNavigationActivity)getActivity()).hidemenu();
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
        // The listener reference is dropped so the detached fragment no longer points to the
        // activity.
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the first User row is used. An empty table makes get(0) throw
        // IndexOutOfBoundsException, so a user must be stored before this screen opens.
        userobject=(User) new Select().from(User.class).execute().get(0);
        try {
            // Malformed details text is only printed, and detailsjson is then left null.
            detailsjson=new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A missing user_fullname is silently ignored and leaves user_fullname null.
            user_fullname=detailsjson.getString("user_fullname");
        } catch (JSONException e) {
        }

        // The meeting box is made visible here whatever visibility the layout gives it.
        parentview.findViewById(R.id.openzoom_box).setVisibility(View.VISIBLE);
        parentview.findViewById(R.id.openzoom_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).initZoommeetingListsFragement();
            }
        });

        // Both the dashboard link and the dashboard box call the same activity method.
        parentview.findViewById(R.id.opendashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).openStudentHomeFregement();
            }
        });

        parentview.findViewById(R.id.opendashboard_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).openStudentHomeFregement();
            }
        });

        parentview.findViewById(R.id.opencource_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).initCourseFrageent();
            }
        });

        parentview.findViewById(R.id.openassignment_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).initAssignmentFragement();
            }
        });

        parentview.findViewById(R.id.openassessment_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).initAssmentFragement();
            }
        });

        parentview.findViewById(R.id.openattendencereport_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).initAttendanceFragement();
            }
        });

        parentview.findViewById(R.id.openscorecard_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).initScoreFragement();
            }
        });

        parentview.findViewById(R.id.openfeedback_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).initTraningFeedbackFragement();
            }
        });

        parentview.findViewById(R.id.openmanual_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).initManualFragement();
            }
        });

    }

    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException. Flag 0 asks for no extra package details.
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void scroll() {

    }

    public void onButtonPressed(Uri uri) {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }
}
