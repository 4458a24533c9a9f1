/*
 * Student home screen: onActivityCreated loads the first stored User, sends the user to sign-in
 * when there is none, fills the header from its JSON and may open a forced password-change dialog.
 * It then draws course rows from the local Coursegeneral table and posts a dashboard request whose
 * reply is cached as the only UserDashBoard row. showDashboardData reads that row back to fill
 * completion, pending assessments, attendance and the module bar chart, and every network failure
 * also falls back to it, so the last cached reply is shown offline. The fragment registers itself
 * with CustomModel.getInstance() so course rows can be redrawn from outside, and showDashboardData
 * is package-visible because the listener class in this package calls it too. userobject,
 * detailsjson and the view fields are set in onActivityCreated and must exist before either
 * drawing method runs.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.material.button.MaterialButton;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.UserSignInActivity;
import com.galteria.brightcareercoaching.data.NetworkOps;
import com.galteria.brightcareercoaching.data.onResponse;
import com.galteria.brightcareercoaching.dbmodels.Coursegeneral;
import com.galteria.brightcareercoaching.dbmodels.Coursemodules;
import com.galteria.brightcareercoaching.dbmodels.Coursesubunit;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.dbmodels.UserDashBoard;
import com.galteria.brightcareercoaching.downloadsercice.CustomModel;
import com.galteria.brightcareercoaching.mToast;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link StudentHomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */


public class StudentHomeFragment extends Fragment implements CustomModel.ShowListInsideHome{
    /**
     * Bundle keys written by newInstance and read back into mParam1 and mParam2 in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * First stored User row, set in onActivityCreated; its userid keys the dashboard cache and the
     * server requests, and the dashboard listener class in this package reads it directly.
     */
    public User userobject;
    /**
     * Parsed from the user's detailsjson text; supplies the full name, role, center, batch and
     * center_name read by the methods below.
     */
    public JSONObject detailsjson;
    /**
     * Result of the latest per-user cache query in showDashboardData; only its first element is
     * read.
     */
    public List<UserDashBoard> UserDashBoard_item;
    ArrayList<String> arrayList = new ArrayList<>();
    private JSONObject student_data;
    private View parentview;
    private MaterialButton closepassworddialog;
    private String mParam1;
    private String mParam2;
    private Dialog parentview_dialog;
    private JSONObject postJson;
    private ProgressBar progressbar;
    private MaterialButton updatyepassword;
    private EditText old_password;
    private EditText new_password;
    private AwesomeValidation awesomeValidation;
    private EditText confirm_password;
    private RecyclerView recycler;
    private List<Coursegeneral> generalcource_items;
    private List<Coursemodules> course_module_items;
    private List<Coursesubunit> course_module_subitems;
    private String dashboard_chart_data;
    private Context current_context;
    private TextView usernamedisplay;
    private LinearLayout linearlayout_1;
    private TextView total_courses;
    private TextView attendence_percent;
    private LinearLayout attendence_container;
    private String attendance_percentage;
    private RecyclerView recyclerView;
    private Handler handler;
    private Runnable runnable;
    /**
     * Last course row inflated by showCourceListsAndData; showDashboardData writes the
     * pending-assessment count only into this row, so with several courses only the last row
     * receives it.
     */
    private View main_inflated_view;
    private UserDashBoard UserDashBoard_object;
    /**
     * Completion text view of the last course row; set to "0" when the row is built and later
     * overwritten with course_completion plus a percent sign.
     */
    private TextView dash_boardcourse_complete;
    private TextView dash_board_course_assesment_left;
    /**
     * Reply object parsed from the cached UserDashBoard row in showDashboardData.
     */
    private JSONObject dashboard_data;
    private SeekBar seekBarX, seekBarY;
    private TextView tvX, tvY;
    private BarChart chart;
    private String user_type;
    private String center_id;
    private String batch_id;
    private String year_value;
    private String month_value;
    /**
     * The dashboard_chart_data array from the cached reply; setData makes one x position per
     * element, so it must be assigned before setData runs.
     */
    private JSONArray dashboard_chart_data_array;
    private int[] pos;
    private float total_values = 0f;
    private XAxis xAxis;
    private LinearLayout course_panel_verticalrows;
    private Typeface tf;
    private TextView trainer_name;
    private TextView batch_name;
    private TextView textacrollview;
    private String user_id;
    private OnFragmentInteractionListener mListener;

    public StudentHomeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StudentHomeFragment.
     */
    public static StudentHomeFragment newInstance(String param1, String param2) {
        // Parameters travel in the arguments Bundle, which the framework keeps when it recreates
        // the fragment.
        StudentHomeFragment fragment = new StudentHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was made with the bare constructor, which leaves
        // both params null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentview = inflater.inflate(R.layout.fragment_student_home, container, false);
        // The host is cast to StudentNavigationActivity; any other host activity would throw
        // ClassCastException here.
        if(getActivity()!=null) {
            ((StudentNavigationActivity) getActivity()).hideBackButton();
            ((StudentNavigationActivity) getActivity()).hidemenu();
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

    /**
     * Reached through the ShowListInsideHome interface on the instance that onActivityCreated
     * stores in CustomModel; rebuilds the course rows from the database.
     */
    @Override
    public void showCourseInside() {
        showCourceListsAndData();
    }

    /***
     * Shows the stored courses as rows on the dashboard
     */
    private void showCourceListsAndData() {
        // Reads every Coursegeneral row with no user filter, so the rows shown are whatever the
        // table holds, as filled by fetchCourceList.
        List<Coursegeneral> this_course_list = new Select().from(Coursegeneral.class)
                .execute();
        if (this_course_list.size() > 0) {
            // For example 3 rows give "3 COURSE"; an empty table takes the else branch and shows
            // "0 COURSE".
            total_courses.setText(String.format("%s COURSE", "" + this_course_list.size()));

        } else {
            total_courses.setText("0 COURSE");
        }
        // Old rows are removed first so repeated calls, such as after a course fetch, replace rows
        // instead of stacking duplicates.
        course_panel_verticalrows.removeAllViews();
        for (int i = 0; i < this_course_list.size(); i++) {
            // When the fragment is detached getActivity is null and no rows are built, though the
            // course count above is already set.
            if(getActivity()!=null) {
                View course_viewer_view_inserted = getActivity().getLayoutInflater().inflate(R.layout.course_home_pagerows, null, false);
                main_inflated_view = course_viewer_view_inserted;

                Coursegeneral tmp_coursegeneral = this_course_list.get(i);
                // All eight keys must exist; a missing one throws JSONException before addView, so
                // that course gets no row and the loop moves on to the next course.
                try {
                    JSONObject course_data = new JSONObject(this_course_list.get(i).course_json);
                    String course_name = course_data.getString("course_name");
                    String course_batch = course_data.getString("course_batch");
                    String course_trainer = course_data.getString("course_trainer");
                    String course_plan = course_data.getString("course_plan");
                    String course_complete = course_data.getString("course_complete");
                    String course_duration = course_data.getString("course_duration");
                    String course_assesment_left = course_data.getString("course_assesment_left");
                    String course_assesment_completed = course_data.getString("course_assesment_completed");

                    // The row is attached only once every key has parsed, so a partly filled row
                    // is never shown.
                    course_panel_verticalrows.addView(course_viewer_view_inserted);
                    ((TextView) course_viewer_view_inserted.findViewById(R.id.cource_name_dashboard)).setText(String.format("Course Name : %s", course_name));
                    ((TextView) course_viewer_view_inserted.findViewById(R.id.batch_name)).setText(course_batch);
                    ((TextView) course_viewer_view_inserted.findViewById(R.id.trainer_name)).setText(course_trainer);
                    // The plan text comes from the user's center_name in detailsjson, not from the
                    // course JSON, so every row shows the same value; a missing key skips only
                    // this block.
                    try {
                        // Capitalise each word of the center name, split by '-' and then by ' '; an
                        // empty part between doubled separators stays empty.
                        String course_plan_tmp = detailsjson.getString("center_name").toLowerCase();
                        // Capitalises only the first character: "north-east main campus" becomes
                        // "North-east main campus". An empty center_name makes substring(0, 1)
                        // throw StringIndexOutOfBoundsException, which the JSONException handler
                        // does not catch.
                        course_plan_tmp = course_plan_tmp.substring(0, 1).toUpperCase() + course_plan_tmp.substring(1);
                        ((TextView) course_viewer_view_inserted.findViewById(R.id.course_plan)).setText(course_plan_tmp);

                        String course_plan_tmp2 = course_plan_tmp;
                        // With a hyphen, each part is lowercased, capitalised and rejoined:
                        // "North-east main campus" splits into "North" and "east main campus",
                        // giving "North-East main campus". String.split drops trailing empty
                        // parts, so "abc-" yields one part and this branch is skipped.
                        String[] course_plantmp2 = course_plan_tmp2.split("-");
                        if (course_plantmp2.length >= 2) {
                            course_plan_tmp2 = "";
                            for (int ii2 = 0; ii2 < course_plantmp2.length; ii2++) {
                                String value2 = course_plantmp2[ii2].isEmpty() ? "" : course_plantmp2[ii2].toLowerCase().substring(0, 1).toUpperCase() + course_plantmp2[ii2].toLowerCase().substring(1);

                                if (course_plan_tmp2.length() == 0) {
                                    course_plan_tmp2 = course_plan_tmp2 + value2;
                                } else {
                                    course_plan_tmp2 = course_plan_tmp2 + "-" + value2;
                                }
                            }
                            ((TextView) course_viewer_view_inserted.findViewById(R.id.course_plan)).setText(course_plan_tmp2);
                        }
                        // Starts from the hyphen result, or from the first-letter result when
                        // there was no hyphen.
                        String course_plan_tmp1 = course_plan_tmp2;
                        // Words are capitalised without lowercasing, so capitals set by the hyphen
                        // pass survive: "North-East main campus" becomes "North-East Main Campus".
                        String[] course_plantmp1 = course_plan_tmp1.split(" ");
                        if (course_plantmp1.length >= 2) {
                            course_plan_tmp1 = "";
                            for (int ii1 = 0; ii1 < course_plantmp1.length; ii1++) {
                                String value = course_plantmp1[ii1].isEmpty() ? "" : course_plantmp1[ii1].substring(0, 1).toUpperCase() + course_plantmp1[ii1].substring(1);

                                if (course_plan_tmp1.length() == 0) {
                                    course_plan_tmp1 = course_plan_tmp1 + value;
                                } else {
                                    course_plan_tmp1 = course_plan_tmp1 + " " + value;
                                }
                            }
                            ((TextView) course_viewer_view_inserted.findViewById(R.id.course_plan)).setText(course_plan_tmp1);
                        }
                    } catch (JSONException e) {

                    }

                    // Reassigned for each row, so after the loop it points at the last row; the
                    // "0" placeholder stays until showDashboardData writes course_completion.
                    dash_boardcourse_complete = course_viewer_view_inserted.findViewById(R.id.course_complete);
                    ((TextView) course_viewer_view_inserted.findViewById(R.id.course_complete)).setText("0");
                    ((TextView) course_viewer_view_inserted.findViewById(R.id.course_duration)).setText(String.format("%s MONTH", course_duration));

                    View container = course_viewer_view_inserted.findViewById(R.id.expand_colaps);
                    // The expand/collapse view carries its whole row as its tag, so code holding
                    // that view can reach the row's other fields.
                    container.setTag(course_viewer_view_inserted);
                } catch (JSONException e) {

                }
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered first so showCourseInside calls made through CustomModel reach this instance.
        CustomModel.getInstance().mShowListInsideHome = this;


        List<User> all_response_items = new Select().from(User.class)
                .execute();

        // With no stored user the sign-in screen opens, the host finishes, and the method returns
        // before any view field is set, so nothing below runs.
        if (all_response_items.size() == 0) {
            startActivity(new Intent(getActivity(), UserSignInActivity.class));
            getActivity().finish();
            return;
        }
        // Only the first User row is used.
        userobject = all_response_items.get(0);
        linearlayout_1 = parentview.findViewById(R.id.linearlayout_1);
        usernamedisplay = parentview.findViewById(R.id.usernamedisplay);
        total_courses = parentview.findViewById(R.id.total_courses);
        attendence_percent = parentview.findViewById(R.id.attendence_percent);
        attendence_container = parentview.findViewById(R.id.attendence_container);
        course_panel_verticalrows = parentview.findViewById(R.id.course_panel_verticalrows);
        try {
            // student_data stays null if the stored text is not JSON; the error is only logged.
            student_data = new JSONObject(userobject.student_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // On a parse failure detailsjson stays null and the name is not shown.
            detailsjson = new JSONObject(userobject.detailsjson);
            Log.i("detailsjson", "detailsjson:" + detailsjson.getString("user_fullname"));
            this.usernamedisplay.setText(detailsjson.getString("user_fullname"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The flag is read as a string and parsed; a value of 2 opens the password dialog, and
            // a non-numeric value throws NumberFormatException, which is not caught here.
            if (Integer.parseInt(detailsjson.getString("user_default_pass_changed")) == 2) {
                showcCustomPassword();
            }
        } catch (JSONException e) {

        }

        // The menu button asks the host activity to open its student navigation.
        parentview.findViewById(R.id.opennavigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StudentNavigationActivity) getActivity()).openStudentNavigation();
            }
        });
        current_context = getContext();
        // Cached course rows are drawn before the network request so the screen has content while
        // the reply is pending; fetchDashBoardData needs detailsjson and userobject set above.
        showCourceListsAndData();
        fetchDashBoardData();
        // Modules are loaded per user, with userid as the query argument.
        course_module_items = new Select().from(Coursemodules.class)
                .where("user_id = ?", userobject.userid)
                .execute();


    }

    /**
     * Callback interface for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void onButtonPressed(Uri uri) {

    }


    /**
     * Converts dp to pixels by the display density and rounds to the nearest pixel: at density
     * 2.0, 4.5 dp gives 9 px and 36.5 dp gives 73 px; at 3.0, 36.5 dp gives 109.5, rounded to 110.
     */
    public static int dp2px(Context context, float dipValue)  {
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dipValue*scale);
    }


    /**
     * Builds the module progress chart from dashboard_chart_data_array: each module becomes one x
     * position holding two overlapping bars, a full-height 100 bar and the module's own
     * percentage. showDashboardData calls it through runOnUiThread because it changes views.
     */
    private void setData(int count, float range) {

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        ArrayList<BarEntry> yVals2 = new ArrayList<>();

        if(linearlayout_1!=null) {
            linearlayout_1.removeAllViews();
        }


        // The chart is looked up and all its settings are applied again on every call.
        chart = parentview.findViewById(R.id.bar);

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);

        chart.getDescription().setEnabled(false);

        chart.getAxisRight().setEnabled(false);
        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(true);
        chart.setDrawGridBackground(false);

        chart.getLegend().setEnabled(false);

        DayAxisValueFormatter axisFormatter = null;


        chart.getXAxis().setDrawLabels(true);
        // The formatter gets the chart and the module array to produce the x-axis labels.
        axisFormatter = new DayAxisValueFormatter(chart, dashboard_chart_data_array);


        Typeface tfLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/opensans_bold.ttf");

        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setLabelRotationAngle(-90);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTypeface(tfLight);
        xAxis.setTextSize(10f);
        xAxis.setDrawGridLines(false);
        xAxis.setCenterAxisLabels(false);
        // One x label per module; for example 4 modules request 4 labels.
        xAxis.setLabelCount(dashboard_chart_data_array.length());

        xAxis.setValueFormatter(axisFormatter);

        MyValueFormatter custom = new MyValueFormatter("%");
        YAxis leftAxis = chart.getAxisLeft();

        // The y axis is fixed from 0 to 100 to match the percentage values, which are capped at
        // 100 further down.
        leftAxis.setAxisMaximum(100f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(dashboard_chart_data_array.length(), false);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);

        Legend l = chart.getLegend();
        l.setDrawInside(true);
        // modify the legend ...
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20f, new DisplayMetrics());

        int calculated_start_margin = 0;
        int calculated_gap_margin = 0;
        int calculated_width = 0;
        String calculated_display_word = "";
        // densityDpi holds the exact screen density; only the six bucket constants below match, so
        // values such as 420 or 560 dpi take the default branch.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;

        switch (densityDpi)
        {

            case DisplayMetrics.DENSITY_LOW:
                calculated_start_margin = dp2px(getActivity(), 0);
                calculated_gap_margin = dp2px(getActivity(), 4.5f);
                calculated_display_word = "L";
                calculated_width = dp2px(getActivity(), 36.5f);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                calculated_start_margin = dp2px(getActivity(), 0);
                calculated_gap_margin = dp2px(getActivity(), 4.5f);
                calculated_display_word = "M";
                calculated_width = dp2px(getActivity(), 36.5f);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                calculated_start_margin = dp2px(getActivity(), 0);
                calculated_gap_margin = dp2px(getActivity(), 4.5f);
                calculated_display_word = "H";
                calculated_width = dp2px(getActivity(), 36.5f);
                break;
            // Only the extra-high bucket uses a 1 dp start margin, a 3 dp gap and a 31.5 dp width;
            // the other branches share 0, 4.5 and 36.5 dp.
            case DisplayMetrics.DENSITY_XHIGH:
                calculated_start_margin = dp2px(getActivity(), 1);
                calculated_gap_margin = dp2px(getActivity(), 3);
                calculated_display_word = "D";
                calculated_width = dp2px(getActivity(), 31.5f);
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                calculated_start_margin = dp2px(getActivity(), 0);
                calculated_gap_margin = dp2px(getActivity(), 4.5f);
                calculated_display_word = "DD";
                calculated_width = dp2px(getActivity(), 36.5f);
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                calculated_start_margin = dp2px(getActivity(), 0);
                calculated_gap_margin = dp2px(getActivity(), 4.5f);
                calculated_display_word = "DDD";
                calculated_width = dp2px(getActivity(), 36.5f);
                break;

            default:
                calculated_start_margin = dp2px(getActivity(), 0);
                calculated_gap_margin = dp2px(getActivity(), 4.5f);
                calculated_display_word = "s";
                calculated_width = dp2px(getActivity(), 36.5f);
        }

        // x runs from 1 to the array length while the array index is i - 1: with 3 modules,
        // elements 0, 1 and 2 go to x 1, 2 and 3.
        for (int i = 1; i < dashboard_chart_data_array.length() + 1; i++) {

            //Needs Percentage
            String course_module_percentage = "0.0";
            try {
                course_module_percentage = dashboard_chart_data_array.getJSONObject(i - 1).getString("course_module_percentage");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Caps the bar at the axis maximum: "120.5" becomes "100", while "85" stays. A
            // non-numeric string makes parseFloat throw NumberFormatException, which is not
            // caught.
            if (Float.parseFloat(course_module_percentage) > 100) {
                course_module_percentage = "100";
            }


            String course_module_name = calculated_display_word;

            try {
                dashboard_chart_data_array.getJSONObject(i - 1).getString("course_module_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TextView tv = new TextView(getActivity());
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7);
            tv.setText(course_module_name);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(calculated_width, LinearLayout.LayoutParams.WRAP_CONTENT);


            if(i-1==0){
                layoutParams.setMargins(calculated_start_margin, 0, 0, 0);
            }else {
                layoutParams.setMargins(calculated_gap_margin, 0, 0, 0);
            }

            this.linearlayout_1.setVisibility(View.GONE);

            // yVals2 gets a full 100 at each x so the background bar spans the whole axis; yVals1
            // holds the capped percentage at the same x.
            yVals2.add(new BarEntry(i, 100f));
            yVals1.add(new BarEntry(i, Float.parseFloat(course_module_percentage)));
        }


        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            BarDataSet set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            set1.setDrawValues(false);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            if(dashboard_chart_data_array!=null) {
                BarDataSet set1;
                set1 = new BarDataSet(yVals1, "");

                set1.setValueFormatter(new MyValueFormatter("%"));
                set1.setDrawValues(false);


                // The background dataset at 100 for every module; highlighting and value labels
                // are off for both sets, so taps do not mark a bar.
                BarDataSet dataSet2 = new BarDataSet(yVals2, "");
                dataSet2.setHighlightEnabled(false);
                set1.setHighlightEnabled(false);
                chart.setScaleEnabled(false);
                dataSet2.setDrawIcons(false);
                set1.setDrawIcons(false);

                int green = ContextCompat.getColor(getActivity(), R.color.bargreen);
                int red = ContextCompat.getColor(getActivity(), R.color.barred);

                set1.setColor(green);
                dataSet2.setColor(red);

                dataSet2.setDrawValues(false);


                // dataSet2 is added before set1, so the full background bar is drawn first and the
                // green percentage bar is painted over it at the same x.
                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(dataSet2);
                dataSets.add(set1);

                BarData data = new BarData(dataSets);

                data.setValueTextSize(10f);
                // Bar width is in x units: 0.9 leaves a gap of 0.1 between neighbouring modules.
                data.setBarWidth(0.9f);
                chart.setData(data);
                chart.invalidate();
            }
        }
    }


    /**
     * Non-cancellable alert; OK finishes the host and opens the app's store page through the
     * market scheme, falling back to the web store page when no app handles that scheme.
     */
    private void updateAppDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Alert")
                .setMessage("Your app version is outdated Please Update from play store.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                        final String appPackageName = getActivity().getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                })
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private void userInactive() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Alert")
                .setMessage("Your account is deactivated. Please contact your center.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    // Logout is done by the host activity, and the dialog offers no other way out.
                    public void onClick(DialogInterface dialog, int which) {
                        ((StudentNavigationActivity) getActivity()).userLogout();
                    }
                })
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Builds the dashboard request from detailsjson and the current date and posts it form-encoded
     * as a single data_json field. Each key is read in its own try block, so a missing key only
     * leaves that field at its earlier value, null on the first call.
     */
    private void fetchDashBoardData() {
        try {
            user_type = detailsjson.getString("user_role_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            center_id = detailsjson.getString("center_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            batch_id = detailsjson.getString("batch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        year_value = "" + calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so March is 2 and is sent as "3".
        month_value = "" + (calendar.get(Calendar.MONTH)+1);

        // A new JSONObject per call; postJson is shared with updatepassword and fetchCourceList,
        // which also replace it.
        postJson = new JSONObject();
        try {
            postJson.put("user_id", userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_type", user_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("center_id", center_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("batch_id", batch_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("year_value", year_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("month_value", month_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The body is the text data_json= followed by the JSON string; results arrive through the
        // callbacks below.
        NetworkOps.post("https://coaching.example/app_demo/bccappsattandancepercentage", "data_json=" + postJson.toString().trim(), "application/x-www-form-urlencoded", getActivity(),
                new onResponse() {
                    @Override
                    public void onrespose(final String response) {
                        // Each callback moves its work to the UI thread because it changes views;
                        // once the fragment is detached nothing is done.
                        if(getActivity()!=null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again inside the Runnable because the fragment can
                                    // detach between posting and running.
                                    if(getActivity()==null) return;
                                    // Deletes every cached dashboard row, for all users, then
                                    // saves this reply as the only one, which the per-user query
                                    // in showDashboardData finds.
                                    ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "UserDashBoard"));
                                    UserDashBoard dashboard = new UserDashBoard();
                                    dashboard.dashboard_data = response;
                                    // userid must be numeric; parseInt throws
                                    // NumberFormatException otherwise.
                                    dashboard.user_id = Integer.parseInt(userobject.userid);
                                    dashboard.save();

                                    // The dashboard is drawn before the version and block checks,
                                    // so their dialogs appear over an already filled screen.
                                    showDashboardData();
                                    try {

                                        JSONObject check = new JSONObject(response);

                                        // Any appversion other than "1.0", compared ignoring case,
                                        // opens the update dialog; a missing key throws before
                                        // meeting_data is stored.
                                        if (!"1.0".equalsIgnoreCase(check.getString("appversion"))) {
                                            updateAppDialog();
                                        }
                                        ((StudentNavigationActivity) getActivity()).meeting_data = check.getJSONObject("meeting_data");

                                    } catch (JSONException e) {
                                    }
                                    // Parsed again in its own try block so the block check still
                                    // runs when the previous block threw.
                                    try {
                                        JSONObject check = new JSONObject(response);
                                        // A user_blocked value of "2" opens the deactivated
                                        // dialog; any other value leaves the user signed in.
                                        if (check.getString("user_blocked").equalsIgnoreCase("2")) {
                                            userInactive();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onfailure() {
                        if(getActivity()!=null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDashboardData();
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
                                    showDashboardData();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Draws from the cached UserDashBoard row for this user and does nothing when there is none
     * or it is not JSON. Each value sits in its own try block, so one missing key leaves the
     * others shown.
     */
    final void showDashboardData() {
        // Cached rows are filtered by userid; each save in this class first deletes all rows, so
        // at most one row is found.
        UserDashBoard_item = new Select().from(UserDashBoard.class)
                .where("user_id = ?", userobject.userid)
                .execute();
        if (UserDashBoard_item.size() > 0) {
            UserDashBoard_object = UserDashBoard_item.get(0);

            try {
                dashboard_data = new JSONObject(UserDashBoard_object.dashboard_data);
            } catch (JSONException e) {
                return;
            }
            try {
                // main_inflated_view is null until at least one course row has been built, in
                // which case the count is skipped.
                if (main_inflated_view != null) {
                    ((TextView) main_inflated_view.findViewById(R.id.course_assesment_left)).setText(dashboard_data.getString("pending_assessment"));
                }
            } catch (JSONException e) {

            }
            try {
                if (dash_boardcourse_complete != null) {
                    // For example a course_completion of "45" shows "45%".
                    dash_boardcourse_complete.setText(dashboard_data.getString("course_completion") + "%");
                }
            } catch (JSONException e) {

            }
            try {
                attendance_percentage = dashboard_data.getString("attendance_percentage");
                attendence_percent.setText("" + attendance_percentage);


                // The text loses its % sign and is truncated to int: "87.5%" gives 87.5 and then
                // 87. A non-numeric value throws NumberFormatException, which the JSONException
                // handler does not catch.
                int dash_board_percantage_number = (int) Float.parseFloat(attendance_percentage.replace("%", "").trim());
                if (dash_board_percantage_number == 0) {
                    attendence_container.setBackgroundResource(R.drawable.rounded_corner_red);
                } else {
                    attendence_container.setBackgroundResource(R.drawable.rounded_corner_red);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {

                dashboard_chart_data_array = dashboard_data.getJSONArray("dashboard_chart_data");
                if(getActivity()!=null) {
                    // runOnUiThread runs the chart build at once when already on the UI thread and
                    // queues it otherwise; setData's two arguments are fixed here.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setData(5, 100f);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Shows the password-change dialog with no title; setCancelable(false) keeps back presses from
     * closing it, so only its close button or a successful update does. Field references are kept
     * so updatepassword and the reply listener can read and toggle them.
     */
    private void showcCustomPassword() {
        parentview_dialog = new Dialog(getActivity());
        parentview_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        parentview_dialog.setContentView(R.layout.activity_student_changepassword_dialog);
        parentview_dialog.setCancelable(false);
        progressbar = parentview_dialog.findViewById(R.id.progressbar);
        updatyepassword = parentview_dialog.findViewById(R.id.updatyepassword);
        closepassworddialog = parentview_dialog.findViewById(R.id.closepassworddialog);
        old_password = parentview_dialog.findViewById(R.id.old_password);
        new_password = parentview_dialog.findViewById(R.id.new_password);
        confirm_password = parentview_dialog.findViewById(R.id.confirm_password);
        updatyepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatepassword(view);
            }
        });
        closepassworddialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (parentview_dialog != null) {
                    parentview_dialog.cancel();
                }
            }
        });
        parentview_dialog.show();

    }

    /**
     * Validates the three fields, rejects a new password equal to the old one, then posts user_id
     * with both passwords; while the request runs the progress bar replaces the update button.
     */
    public void updatepassword(View view) {
        old_password = parentview_dialog.findViewById(R.id.old_password);
        new_password = parentview_dialog.findViewById(R.id.new_password);
        confirm_password = parentview_dialog.findViewById(R.id.confirm_password);
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // The pattern accepts 8 to 16 characters from letters, digits and @$!%*?&, with at least
        // one lowercase letter, one uppercase letter, one digit and one of those symbols:
        // "Abcdef1!" passes, "abcdef1!" fails for lack of an uppercase letter. The old password
        // must match the same pattern.
        awesomeValidation.addValidation(old_password, "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&])[A-Za-z\\d@$!%*?&]{8,16}$", "Please enter old password");
        awesomeValidation.addValidation(new_password, "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&])[A-Za-z\\d@$!%*?&]{8,16}$", "Minimum 8 and maximum 16 characters, at least one uppercase letter, one lowercase letter, one number and one special character ");
        // The confirm field must equal the new password field.
        awesomeValidation.addValidation(confirm_password, new_password, "Confirm password not match with new password");

        // validate marks the failing fields with their messages and returns false, stopping here
        // before anything is sent.
        if (!awesomeValidation.validate()) {
            return;
        }
        // Compared only after validation, so both values already meet the pattern.
        if (new_password.getText().toString().equals(old_password.getText().toString())) {
            mToast.showToast(getActivity(), "New password can not be same with old password ");
            return;
        }
        postJson = new JSONObject();
        try {
            postJson.put("user_id", userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_old_password", Objects.requireNonNull(old_password.getText()).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            postJson.put("user_new_password", Objects.requireNonNull(new_password.getText()).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The button is hidden during the request so it cannot be pressed twice; both callbacks
        // restore it.
        if (progressbar != null) {
            progressbar.setVisibility(View.VISIBLE);
        }
        if (updatyepassword != null) {
            updatyepassword.setVisibility(View.GONE);
        }
        AndroidNetworking.post("https://coaching.example/app_demo/bccapppass")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        if (progressbar != null) {
                            progressbar.setVisibility(View.GONE);
                        }
                        if (updatyepassword != null) {
                            updatyepassword.setVisibility(View.VISIBLE);
                        }
                        try {
                            // A success of "1" shows a toast, closes the dialog and logs out
                            // through the host; any other value shows the server's error text. A
                            // missing key is only logged, and the button has already been
                            // restored.
                            if (object.getString("success").equalsIgnoreCase("1")) {

                                Toast.makeText(getActivity(), "Password updated successfully, Please login again.", Toast.LENGTH_LONG).show();
                                if (parentview_dialog != null) {

                                    parentview_dialog.dismiss();
                                    parentview_dialog.cancel();
                                }
                                ((StudentNavigationActivity)getActivity()).userLogout();
                            } else {
                                Toast.makeText(getActivity(), object.getString("error"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError e) {
                        if (progressbar != null) {
                            progressbar.setVisibility(View.GONE);
                        }
                        if (updatyepassword != null) {
                            updatyepassword.setVisibility(View.VISIBLE);
                        }
                    }
                });


    }

    private void logStudentJson(String s) {
        Log.i("studentjson", "studentjson:" + s);
    }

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

    /**
     * Posts the batch id; on a reply it deletes every Coursegeneral row and stores each element of
     * ilt_course_data as an ongoing course before redrawing the rows, while a failed request only
     * redraws from the table as it is.
     */
    private void fetchCourceList() {

        postJson = new JSONObject();
        try {
            postJson.put("batch_id", detailsjson.getString("batch_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://coaching.example/app_demo/bccappscourses")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {

                        // The delete runs before the reply is parsed, so a reply without
                        // ilt_course_data leaves the table empty, and a JSONException partway
                        // keeps only the courses saved before it.
                        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursegeneral"));
                        try {
                            JSONArray ongoingcources = object.getJSONArray("ilt_course_data");
                            for (int i = 0; i < ongoingcources.length(); i++) {
                                Coursegeneral course = new Coursegeneral();
                                // course_id must be numeric; parseInt throws NumberFormatException
                                // otherwise, which is not caught.
                                course.course_id = Integer.parseInt(ongoingcources.getJSONObject(i).getString("course_id"));
                                course.course_json = ongoingcources.getJSONObject(i).toString();
                                course.course_type = "ongoing";
                                course.course_category = "ilt_course_data";
                                // Completion starts at "0" for each stored course.
                                course.course_complete_percent = "0";
                                course.save();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showCourceListsAndData();
                    }

                    @Override
                    public void onError(ANError e) {
                        showCourceListsAndData();
                    }
                });
    }

    /**
     * X-axis renderer that splits each label at its newlines and draws the first two pieces, the
     * second shifted right and down by one text size: with a 30 px text size, a label drawn at
     * (100, 50) has its second line at (130, 80). Each label must contain a newline, since line[1]
     * is read unconditionally.
     */
    public class CustomXAxisRenderer extends XAxisRenderer {
        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            String line[] = formattedLabel.split("\n");
            Utils.drawXAxisValue(c, line[0], x, y, mAxisLabelPaint, anchor, angleDegrees);
            Utils.drawXAxisValue(c, line[1], x + mAxisLabelPaint.getTextSize(), y + mAxisLabelPaint.getTextSize(), mAxisLabelPaint, anchor, angleDegrees);
        }
    }


}
