/*
 * Lets a student pick a course, year and month and then fetches that month's attendance from a web
 * service. In onActivityCreated it reads the first stored User and all Coursegeneral rows from the
 * local ActiveAndroid database. From these it fills the course, year, month and attendance-type
 * spinners; the years span the batch start and end dates, and the month list shrinks to the batch
 * months of the chosen year. The spinner listeners write the chosen course id, year and month into
 * fields that start as "nil", and the button refuses to send while any is still "nil". On a JSON
 * reply the stored AttendenceData rows are replaced with one row per returned entry, and the
 * request JSON goes to the host activity to open the report. onCreateView must run before
 * onActivityCreated because setup looks up every view through parentview.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
import com.galteria.brightcareercoaching.dbmodels.AttendenceData;
import com.galteria.brightcareercoaching.dbmodels.Coursegeneral;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.mToast;
import com.galteria.brightcareercoaching.studentsection.Models.SpinnerModel;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.galteria.brightcareercoaching.studentsection.adapters.CustomSpinnerAdapter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Casts its host activity to StudentNavigationActivity in onCreateView and in the reply handler,
 * so it must be added to that activity.
 */
public class AttendanceReportFragment extends Fragment {
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View progressBar3;
    private User userobject;
    /**
     * Assigned in onActivityCreated; yearSpinner, monthSpinner and attnTypeSpinner are set only
     * when a User row exists.
     */
    Spinner yearSpinner, monthSpinner,courseSpinner;
    /**
     * Hold the shown text of each spinner at the moment the button is pressed; they are only
     * logged, while the request uses the "nil"-guarded fields further down.
     */
    String selectedCourse = "", selectedYear = "", selectedMonth = "";
    /**
     * Holds the same courses as courcelist as SpinnerModel objects, each with its Coursegeneral
     * row, but has no placeholder entry.
     */
    ArrayList<SpinnerModel> courseList = new ArrayList<SpinnerModel>();
    private List<Coursegeneral> generalcource_items;
    /**
     * courcelist and courceIdList run in parallel: index 0 is the "Select Course" placeholder with
     * a null id, and index i+1 holds the i-th Coursegeneral's name and id, so a course spinner
     * position indexes courceIdList directly.
     */
    ArrayList<String> courcelist = new ArrayList<>();
    ArrayList<String> courceIdList = new ArrayList<>();


    private ArrayAdapter<String> courceListAdapter;
    /**
     * Batch bounds used to build the year list and to decide which months each year offers; a date
     * that cannot be read leaves today's date here.
     */
    private Calendar calendar_batch_start_date,calendar_batch_end_date;
    private Date batch_start_date,batch_end_date;
    private JSONObject student_data,detailsjson,postJson;
    /**
     * Maps month numbers 1 to 12 to their names, with 0 for the placeholder; Calendar.MONTH counts
     * from 0, so every lookup adds 1.
     */
    HashMap<Integer,String> monthListTwo = new HashMap<>();
    /**
     * Turns a year string shown in the year spinner back into its int for comparison with the
     * batch years.
     */
    HashMap<String,Integer> YearTwo = new HashMap<>();
    /**
     * Replaced by a placeholder-only list in onActivityCreated and rebuilt each time a year is
     * chosen; the month listener indexes whichever list is current, so it matches the month
     * adapter's positions.
     */
    List<String> months = Arrays.asList("Select Month","January","February","March","April","May","June","July","August","September","October","November","December");
    CustomSpinnerAdapter   courseAdapter;

    ArrayAdapter<String> yearAdapter,attnAdapter;
    ArrayAdapter<String> monthAdapter;
    ArrayList<String> yearList = new ArrayList<>();
    ArrayList<String> monthList = new ArrayList<>();
    ArrayList<String> attnList = new ArrayList<>();
    Spinner attnTypeSpinner;
    String selectedAttnType = "";
    private OnFragmentInteractionListener mListener;
    private String user_type,user_id;
    private View parentview;
    private View attnDetails;
    /**
     * The three request values start as "nil", meaning nothing chosen; a spinner set back to its
     * placeholder resets its value to "nil".
     */
    private String course_name_id = "nil";
    private String year_str = "nil";
    private String months_str = "nil";


    public AttendanceReportFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings as arguments so that onCreate can restore them when the system
     * recreates the fragment.
     */
    public static AttendanceReportFragment newInstance(String param1, String param2) {
        AttendanceReportFragment fragment = new AttendanceReportFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentview = inflater.inflate(R.layout.fragment_attendancereport_fragement, container, false);
        // Asks the host activity to show its menu whenever this view is built.
        if(getActivity()!=null) ((StudentNavigationActivity)getActivity()).showmenu();
        return parentview;
    }

    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Does all of the fragment's setup: it loads stored data, fills the spinners, attaches the
     * listeners and wires the button.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        courseSpinner = parentview.findViewById(R.id.course_spinner);
        attnDetails = parentview.findViewById(R.id.attnDetails);
        progressBar3 = parentview.findViewById(R.id.progressBar7);
         // Only the placeholder is offered until a year is chosen, so a month cannot be picked
         // before its year.
         months = Arrays.asList(
                 "Select Month");

        monthListTwo.put(0,"Select Month");
        monthListTwo.put(1,"January");
        monthListTwo.put(2,"February");
        monthListTwo.put(3,"March");
        monthListTwo.put(4,"April");
        monthListTwo.put(5,"May");
        monthListTwo.put(6,"June");
        monthListTwo.put(7,"July");
        monthListTwo.put(8,"August");
        monthListTwo.put(9,"September");
        monthListTwo.put(10,"October");
        monthListTwo.put(11,"November");
        monthListTwo.put(12,"December");
        // Loads every stored course; each row becomes one course spinner entry, in query order.
        generalcource_items = new Select().from(Coursegeneral.class).execute();

        courseList.clear();
        List<User> users = new Select()
                .from(User.class)
                .execute();
        // Only the first User row is used; with no row, none of the spinners gets data or
        // listeners and the button has no action.
        if (users.size() >= 1) {
            userobject = users.get(0);
            try {
                student_data = new JSONObject(userobject.student_data);

            } catch (JSONException e) {
            }
            // Batch dates are stored as day-month-year separated by dashes; any other form throws
            // ParseException and leaves that date null.
            DateFormat dateFormat_date = new SimpleDateFormat("dd-MM-yyyy");
            try {
                batch_start_date = dateFormat_date.parse(student_data.getString("batch_start_date"));
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                batch_end_date = dateFormat_date.parse(student_data.getString("batch_end_date"));
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A date that is missing or not in that form leaves its calendar on today.
            calendar_batch_end_date = Calendar.getInstance();
            if (batch_end_date != null)
                calendar_batch_end_date.setTime(batch_end_date); // sets calendar time/date

            calendar_batch_start_date = Calendar.getInstance();
            if (batch_start_date != null)
                calendar_batch_start_date.setTime(batch_start_date);


            int startyear =  calendar_batch_start_date.get(Calendar.YEAR);
            // Difference in calendar years only, so a batch whose start and end dates fall in the
            // same year gives 0 and lists one year.
            int batch_year_span =  calendar_batch_end_date.get(Calendar.YEAR)-startyear;


            try {
                detailsjson = new JSONObject(userobject.detailsjson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cleared first so that building the view again does not add a second copy of each
            // course.
            courcelist.clear();
            courceIdList.clear();
            courcelist.add("Select Course");
            // Null id for the placeholder keeps the name and id lists at equal length and aligned.
            courceIdList.add(null);
            for(int i=0; i<generalcource_items.size();i++){
                Coursegeneral coursegeneral = generalcource_items.get(i);
                JSONObject courcejson=null;
                try {
                    courcejson = new JSONObject(generalcource_items.get(i).course_json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A missing course_name or course_id leaves an empty string, and the course is
                // still added so that positions stay aligned.
                String course_name="";
                try {  course_name = courcejson.getString("course_name"); } catch (JSONException e) {
                    e.printStackTrace();
                }

                String course_id="";
                try {  course_id = courcejson.getString("course_id"); } catch (JSONException e) {
                    e.printStackTrace();
                }
                courcelist.add(course_name);
                courceIdList.add(course_id);
                courseList.add(new SpinnerModel(course_name,course_id,coursegeneral));
            }

            // Each adapter holds the list object it is given, so later changes to courcelist,
            // yearList or attnList show after notifyDataSetChanged.
            courceListAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, courcelist);
            courseSpinner.setAdapter(courceListAdapter);



            yearSpinner = parentview.findViewById(R.id.year_spinner);
            yearAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, yearList);
            yearSpinner.setAdapter(yearAdapter);

            monthSpinner = parentview.findViewById(R.id.month_spinner);
            // Built over the placeholder-only months list; the year listener swaps in a new
            // adapter once a year is chosen.
            monthAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, months);
            monthSpinner.setAdapter(monthAdapter);

            attnTypeSpinner = parentview.findViewById(R.id.attendance_type_spinner);
            attnAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, attnList);
            attnTypeSpinner.setAdapter(attnAdapter);



            // The lists are filled after their adapters were set, which is why every adapter is
            // notified below.
            attnList.clear();
            yearList.clear();
            attnList.add("Present");
            attnList.add("Absent");


            yearList.add("Select year ");
            int currentyear = Calendar.getInstance().get(Calendar.YEAR);
            // Inclusive loop that gives batch_year_span + 1 years; a batch from year Y to year Y+2
            // lists Y, Y+1 and Y+2 after the placeholder.
            for (int i = calendar_batch_start_date.get(Calendar.YEAR); i <= calendar_batch_start_date.get(Calendar.YEAR)+batch_year_span; i++){
                yearList.add(""+i);
                YearTwo.put(""+i,i);
            }

            courceListAdapter.notifyDataSetChanged();
            yearAdapter.notifyDataSetChanged();
            monthAdapter.notifyDataSetChanged();
            attnAdapter.notifyDataSetChanged();

            courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mLog.i("mLog", "pos : " + position);
                    // Position 0 is the placeholder, which maps back to "nil"; any other position
                    // reads the id at the same index of courceIdList.
                    if (position > 0) {
                        course_name_id = courceIdList.get(position);
                    }
                    else {
                        course_name_id = "nil";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mLog.i("mLog", "pos : " + position);
                    if (position > 0) {
                        // Takes the name from the current months list, which is the list backing
                        // the month adapter the spinner shows.
                        months_str = months.get(position);
                    }
                    else {
                        months_str = "nil";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mLog.i("mLog", "pos : " + position);
                    if (position > 0) {
                        // yearList and the spinner share positions, and YearTwo holds every year
                        // string the loop added, so the lookup finds an int.
                        year_str = yearList.get(position);
                        int selectedYear =YearTwo.get(year_str);
                        int getEndYear =calendar_batch_end_date.get(Calendar.YEAR);
                        int getStartYear =calendar_batch_start_date.get(Calendar.YEAR);
                        // Picks the months the batch covers in the chosen year. For a batch from
                        // March of year Y to August of Y+1: Y gives March to December, Y+1 gives
                        // January to August, and any year between gives all twelve. When the batch
                        // starts and ends in the same year, only its start month through its end
                        // month are listed.
                        if(selectedYear == getEndYear && selectedYear == getStartYear){
                            months = new ArrayList<>();
                            months.add("Select Month");
                            for(int i =calendar_batch_start_date.get(Calendar.MONTH)+1;i<=calendar_batch_end_date.get(Calendar.MONTH)+1;i++){
                                months.add(monthListTwo.get(i));
                            }
                        }else if( selectedYear == getEndYear){
                            months = new ArrayList<>();
                            months.add("Select Month");
                            for(int i =1;i<=calendar_batch_end_date.get(Calendar.MONTH)+1;i++){
                                months.add(monthListTwo.get(i));
                            }
                        }else if(selectedYear == getStartYear){
                            months = new ArrayList<>();
                            months.add("Select Month");
                            for(int i =calendar_batch_start_date.get(Calendar.MONTH)+1;i<=12;i++){
                                months.add(monthListTwo.get(i));
                            }
                        }else if(selectedYear  < getEndYear){
                            months = new ArrayList<>();
                            months.add("Select Month");
                            for(int i =1;i<=12;i++){
                                months.add(monthListTwo.get(i));
                            }
                        }
                        // A new adapter over the new list is needed because months now refers to a
                        // different list object than the old adapter holds.
                        monthAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, months);
                        monthSpinner.setAdapter(monthAdapter);
                    }
                    else {
                        // Choosing the placeholder clears the year but leaves the month list built
                        // for the previous year.
                        year_str = "nil";
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            parentview.findViewById(R.id.attnDetails).setOnClickListener(v -> {
                selectedYear=yearSpinner.getSelectedItem().toString();
                mLog.i("mLog", "selected year : " +selectedYear);
                selectedCourse=courseSpinner.getSelectedItem().toString();
                mLog.i("mLog", "selected course : " +selectedCourse);
                selectedMonth = monthSpinner.getSelectedItem().toString();
                mLog.i("mLog", "selected month : " +selectedMonth);
                // The request goes out only when course, year and month all hold real choices;
                // otherwise a toast asks for all three.
                if(year_str.equalsIgnoreCase("nil") || months_str.equalsIgnoreCase("nil") || course_name_id.equalsIgnoreCase("nil")){
                    mToast.showToast(getContext(),"Please select year , month and course.");
                }
                else {
                    fetchAttendenceLists();
                }

            });
        }
    }

    /**
     * Builds the request from the chosen course id, year and month, adding the user's role id and
     * user id. It posts the result as a form field named data_json.
     */
    private void fetchAttendenceLists() {
        if (progressBar3 != null)
            progressBar3.setVisibility(View.VISIBLE);
        // Hides the button while the request is in flight; each callback path below shows it
        // again, so the user can send again.
        attnDetails.setVisibility(View.INVISIBLE);
        try {
            // The user type sent is the role id from the stored user details.
            user_type = detailsjson.getString("user_role_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        user_id = userobject.userid;
        postJson = new JSONObject();
        try {
            postJson.put("user_type", user_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The month is sent in lowercase, so "January" goes as "january", while the stored
            // rows keep the spinner's spelling.
            postJson.put("month",months_str.toLowerCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("year",year_str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("course_id",course_name_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each callback touches views only through runOnUiThread, and only while the fragment
        // still has an activity.
        NetworkOps.post("https://coaching-portal.example/app_demo/appsattendance","data_json="+postJson.toString().trim(),"application/x-www-form-urlencoded", getActivity(),new onResponse() {
            @Override
            public void onrespose(String response_txt) {
                try {
                    // The reply is parsed before switching to the UI thread, so a reply that is
                    // not JSON goes to onfailure instead.
                    JSONObject response = new JSONObject(response_txt);
                    if (getActivity() != null)
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressBar3 != null)
                                    progressBar3.setVisibility(View.INVISIBLE);
                                attnDetails.setVisibility(View.VISIBLE);
                                try {
                                    // Deletes every AttendenceData row, not only those of this
                                    // course and month, so the table then holds the latest
                                    // request's results alone.
                                    ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "AttendenceData"));
                                    JSONArray attendanceDataArray = response.getJSONArray("attendancedata");
                                    for (int i = 0; i < attendanceDataArray.length();i++) {
                                        AttendenceData attendenceData = new AttendenceData();
                                        // The ids were kept as strings for the request and are
                                        // turned into ints for the stored row.
                                        attendenceData.course_id = Integer.parseInt(course_name_id);
                                        attendenceData.user_id = Integer.parseInt(user_id);
                                        attendenceData.user_type = Integer.parseInt(user_type);
                                        attendenceData.month = months_str;
                                        attendenceData.year = year_str;
                                        // Each array element is stored whole as its JSON text, one
                                        // row per element, with the request fields copied
                                        // alongside.
                                        attendenceData.attendancedata = attendanceDataArray.getJSONObject(i).toString();
                                        attendenceData.save();
                                    }
                                    ((StudentNavigationActivity) getActivity()).openSelectedattendenceReport(postJson);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                } catch (JSONException e) {
                    onfailure();
                }
            }

            @Override
            public void onfailure() {
                // On any failure, a reply that is not JSON included, the spinner is hidden and the
                // button shown again, so the user can retry.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar3 != null)
                                progressBar3.setVisibility(View.INVISIBLE);
                            attnDetails.setVisibility(View.VISIBLE);
                        }
                    });
            }

            @Override
            public void internetFailure() {
                // Handled the same way as onfailure: the progress bar is hidden and the button is
                // shown again.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar3 != null)
                                progressBar3.setVisibility(View.INVISIBLE);
                            attnDetails.setVisibility(View.VISIBLE);
                        }
                    });

            }
        });
    }

    /**
     * Writes the message both to the log and to a long toast, each with the class name as a
     * prefix.
     */
    private void logAndToast(String s) {
        Log.i("Test Report", "AttendanceReportFragment:" + s);
        Toast.makeText(getContext(), "AttendanceReportFragment: " + s, Toast.LENGTH_LONG).show();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference once the fragment leaves its activity.
        mListener = null;
    }

    /**
     * Callback type held in mListener; its one method takes a Uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
