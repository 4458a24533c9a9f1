/*
 * Shows the trainer home screen. onCreateView only inflates and keeps the layout.
 * onActivityCreated, which runs after it, then loads the first stored User through an
 * ActiveAndroid Select and shows the full name parsed from its detailsjson. It also wires a button
 * that shows or hides the course details panel and a button that asks the host
 * StudentNavigationActivity to open its navigation. newInstance stores two strings as arguments,
 * and onCreate reads them back.
 */
package com.galteria.brightcareercoaching.trainer.fragements;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

public class TrainerHomeFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private User userobject;
    private JSONObject detailsjson;
    private View parentview;
    private RecyclerView recyclerView;
    private BarChart chart;
    ArrayList<String> arrayList = new ArrayList<>();
    private RecyclerView recycler;
    private Context current_context;
    private TextView usernamedisplay;
    private TextView total_courses;
    private TextView attendence_percent;
    private int[] pos;
    private Handler handler;
    private Runnable runnable;
    private TextView textacrollview;

    public TrainerHomeFragment() {
        // Required empty public constructor
    }

    /**
     * The strings go into the arguments bundle rather than fields, so they survive the fragment
     * being recreated. onCreate copies them back into mParam1 and mParam2.
     */
    public static TrainerHomeFragment newInstance(String param1, String param2) {
        TrainerHomeFragment fragment = new TrainerHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor, and in that
        // case both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept because onActivityCreated finds every child view through it.
        parentview = inflater.inflate(R.layout.fragment_trainer_home, container, false);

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
        // This needs at least one stored User row, because get(0) on an empty result throws
        // IndexOutOfBoundsException.
        userobject = (User) new Select().from(User.class).execute().get(0);
        BarChart chart = parentview.findViewById(R.id.bar);
        usernamedisplay = parentview.findViewById(R.id.usernamedisplay);
        total_courses = parentview.findViewById(R.id.total_courses);
        attendence_percent = parentview.findViewById(R.id.attendence_percent);

        parentview.findViewById(R.id.expand_colaps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A panel that is visible becomes GONE, and any other state, INVISIBLE or GONE,
                // becomes VISIBLE.
                if (parentview.findViewById(R.id.cource_details).getVisibility() == View.VISIBLE) {
                    parentview.findViewById(R.id.cource_details).setVisibility(View.GONE);
                } else {
                    parentview.findViewById(R.id.cource_details).setVisibility(View.VISIBLE);
                }
            }
        });
        // If the JSON is malformed or has no "user_fullname" key, a JSONException is caught and
        // the name view keeps whatever text the layout gave it.
        try {
            detailsjson = new JSONObject(userobject.detailsjson);
            Log.i("detailsjson", "detailsjson:" + detailsjson.getString("user_fullname"));
            usernamedisplay.setText(detailsjson.getString("user_fullname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The host must be a StudentNavigationActivity, or the cast in the click handler throws
        // ClassCastException.
        parentview.findViewById(R.id.opennavigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity) getActivity()).openStudentNavigation();
            }
        });

        current_context = getContext();
    }

    /**
     * Smooth-scrolls to the position equal to arrayList's size, so three entries scroll to
     * position 3. It does nothing while recyclerView is null.
     */
    private void scroll() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(arrayList.size());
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

    public void onButtonPressed(Uri uri) {
    }

    /**
     * Callback for a host to receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
