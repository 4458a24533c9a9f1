/*
 * Shows the lessons of a chapter, course, module or unit as cards holding two lessons each. It
 * reads Coursesubunit rows from the local database and calls the server only when none are stored
 * yet. The caller picks the mode by setting unit_jsonobject_chapter, direct_course_json,
 * direct_module_json or unit_jsonobject before onActivityCreated, and listAllChapter checks them
 * in the same order. Each fetch saves the reply on the UI thread and then calls listAllChapter,
 * which rebuilds every card from the database. Tapping a card opens a video or downloads and opens
 * a PDF. Creating the view also uploads unsynced CourceFileLog rows.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;
import com.galteria.brightcareercoaching.MainApplicationClass;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.data.NetworkOps;
import com.galteria.brightcareercoaching.data.onResponse;
import com.galteria.brightcareercoaching.dbmodels.CourceFileLog;
import com.galteria.brightcareercoaching.dbmodels.Coursechapter;
import com.galteria.brightcareercoaching.dbmodels.Coursechapteractivity;
import com.galteria.brightcareercoaching.dbmodels.Coursechapterdetails;
import com.galteria.brightcareercoaching.dbmodels.Coursegeneral;
import com.galteria.brightcareercoaching.dbmodels.Coursesubunit;
import com.galteria.brightcareercoaching.dbmodels.Courseunit;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.galteria.brightcareercoaching.studentsection.interfaces.StudentCourseSubunitFragmentInterface;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link StudentCourseSubunitFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StudentCourseSubunitFragment extends Fragment implements  StudentCourseSubunitFragmentInterface {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1,fileabsolutepath;
    private String mParam2;
    /**
     * Chapter mode. When this is set it wins over the other three mode fields in both
     * onActivityCreated and listAllChapter. It must be assigned before onActivityCreated runs.
     */
    public Coursechapter unit_jsonobject_chapter;
    /**
     * Unit mode. It is used only when the chapter, course and module fields are all null.
     */
    public Courseunit unit_jsonobject;
    /**
     * These are the rows drawn as cards. listAllChapter reloads them on every call, so they always
     * reflect the database at that moment.
     */
    private List<Coursesubunit> generalcource_items, generalcource_items_two;
    /**
     * Coursegeneral rows for the current course. listAllChapter reads course_picture from the
     * course_json of the first one.
     */
    private List<Coursegeneral> courcedetails_items, courcechapterdetails_items;
    private List<Coursechapterdetails> coursechapterdetails_items;
    private List<CourceFileLog> CourceFileLog_item;
    /**
     * All four are text. user_id is parsed to an int every time a row is saved. course_id,
     * course_name and selected_module are filled from the direct course or module JSON.
     */
    String user_id,selected_module,course_id,course_name;
    private LinearLayout general_cources;
    private View parentview;
    /**
     * Package-visible so the response listener classes can hide it. It is null until
     * onActivityCreated looks it up.
     */
    View progressBar3;
    /**
     * Starts a chapter activity. It is hidden at first and shown by listAllChapter only when the
     * chapter's first stored activity is active.
     */
    private MaterialButton startactivity;
    private MainApplicationClass appCtx;
    private User userobject;
    private Coursesubunit selected_cource_file;
    private ProgressBar main_progressbar;
    private List<Coursechapteractivity> coursechapteractivity_lists;
    /**
     * Collects one JSON object per log row in sendLogToServer.
     */
    private JSONArray jsonArray;
    /**
     * postJson is reused as the request body by each fetch and as the per-row object while logs
     * are built. cource_data_main holds the parsed course_json that supplies course_picture.
     */
    private JSONObject postJson,cource_data_main;

    private ProgressBar progressbar1,row_one_progressbar,row_two_progressbar;
    private String course_module_id;
    /**
     * Points at this fragment once onActivityCreated runs. fetchChapterDetails redraws through it.
     */
    public StudentCourseSubunitFragmentInterface object_onReponseRecived;

    /**
     * Course mode. It must hold a "course_id".
     */
    public JSONObject direct_course_json;
    /**
     * Module mode. It must hold "course_id", "course_name" and "course_module_id".
     */
    public JSONObject direct_module_json;

    public String is_course;
    public JSONObject selected_jsonobject;
    public Coursechapter selected_cource_chapter;


    public StudentCourseSubunitFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StudentCourseSubunitFragment.
     */
    public static StudentCourseSubunitFragment newInstance(String param1, String param2) {
        StudentCourseSubunitFragment fragment = new StudentCourseSubunitFragment();
        // Arguments placed in a Bundle come back in onCreate. The mode fields above are plain
        // fields and are not part of it.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here. The container attaches the returned view. onActivityCreated looks up
        // child views in parentview, so this must run first.
        parentview = inflater.inflate(R.layout.fragment_student_subunit, container, false);
        if (getActivity()!=null) {
            // The cast means the fragment must be hosted by StudentNavigationActivity. Any other
            // host throws ClassCastException.
            userobject = ((StudentNavigationActivity) getActivity()).userobject;
            // Runs on every view creation, so each visit tries to upload pending logs. It also
            // replaces userobject with the first stored User row.
            sendLogToServer();
        }
        return parentview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Set before any fetch, since the unit reply calls listAllChapterTwo through this field.
        object_onReponseRecived=this;
        // downloadPDFAndView uses appCtx for the private download folder, so it must be set before
        // any card is tapped.
        appCtx = (MainApplicationClass) getActivity().getApplication();

        // From here on the listeners and callbacks can hide the spinner. Before this it is null
        // and every hide is skipped.
        progressBar3=parentview.findViewById(R.id.progressBar4);


        general_cources=parentview.findViewById(R.id.general_cources);

        startactivity=parentview.findViewById(R.id.startactivity);
        // INVISIBLE keeps the button's space in the layout until listAllChapter decides whether to
        // show it.
        startactivity.setVisibility(View.INVISIBLE);
        // Only the first non-null mode field is used, checked in the order chapter, direct course,
        // direct module, unit.
        if (unit_jsonobject_chapter!=null) {
            if (getActivity()!=null) {
                ((StudentNavigationActivity) getActivity()).sharedPref.edit().putString("selected_chapter_id",""+unit_jsonobject_chapter.chapter_id).commit();
            }

            // Cache check. Any row already stored for this course and chapter means no network
            // call is made.
            generalcource_items = new Select().from(Coursesubunit.class).where("course_id = ? and chapter_id = ? ", unit_jsonobject_chapter.course_id
                    , unit_jsonobject_chapter.chapter_id).execute();

            if (getActivity()!=null) {
                userobject = ((StudentNavigationActivity) getActivity()).userobject;
                // user_id must be set before a fetch, because every saved row parses it.
                user_id = ((StudentNavigationActivity) getActivity()).userobject.userid;
            }

            // With no cached rows, the fetch saves the reply and calls listAllChapter itself.
            if (generalcource_items.size()>0){
                listAllChapter();
            }else{
                fetchSubUnitForChapterDetails();
            }

        }else if (direct_course_json!=null){

            try {
                // If the key is missing, course_id keeps its earlier value, which is null the
                // first time.
                course_id=direct_course_json.getString("course_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A course opened directly is stored with chapter_id 0, which is the value
            // fetchSubUnitForCourseDirect writes.
            generalcource_items = new Select().from(Coursesubunit.class).where("course_id = ? and chapter_id = 0 ", course_id).execute();

            if (getActivity()!=null) {
                user_id = ((StudentNavigationActivity) getActivity()).userobject.userid;
            }

            if (generalcource_items.size()>0){
                listAllChapter();
            }else{
                fetchSubUnitForCourseDirect();
            }
        }else if (direct_module_json!=null) {

            // Each key is read in its own try block, so a missing key leaves only that field unset
            // and the others are still read.
            try {
                course_id=direct_module_json.getString("course_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                course_name=direct_module_json.getString("course_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                selected_module=direct_module_json.getString("course_module_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        // Module rows are found by course and module id, the two values fetchSubUnitsForModule
        // writes.
        generalcource_items = new Select().from(Coursesubunit.class).where("course_id = ? and module_id = ? ", course_id
                , selected_module).execute();

        if (getActivity()!=null) {
            user_id = ((StudentNavigationActivity) getActivity()).userobject.userid;
        }

        if (generalcource_items.size()>0){
            listAllChapter();
        }else{
            fetchSubUnitsForModule();
        }

        }
        else{

            if (getActivity()!=null) {
                user_id = ((StudentNavigationActivity) getActivity()).userobject.userid;
            }

            // Without unit_jsonobject, fetchChapterDetails returns at once and the list stays
            // empty.
            if(unit_jsonobject!=null){
                // Here the cache is checked on units_id alone. listAllChapter also filters on
                // course_id.
                generalcource_items = new Select().from(Coursesubunit.class).where("units_id = ? ", unit_jsonobject.units_id). execute();
                if (generalcource_items.size() > 0) {
                    listAllChapter();
                } else {
                    fetchChapterDetails();
                }
            }else {
                fetchChapterDetails();
            }
        }
    }

    /**
     * Posts the module id, then saves each lesson under module_details.module_sub_units as a
     * Coursesubunit row with module_id set and chapter_id and units_id at 0. It then redraws. It
     * relies on course_id, course_name, selected_module and user_id, all set by onActivityCreated.
     */
    private void fetchSubUnitsForModule() {
        if (progressBar3 != null) {
            // Every outcome of the request, whether reply, failure or no connection, hides this
            // spinner again on the UI thread.
            progressBar3.setVisibility(View.VISIBLE);
        }

        postJson=new JSONObject();
        try {
            postJson.put("module_id",selected_module);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is form-encoded with one field, data_json, holding the JSON text.
        NetworkOps.post("https://lms.example/app_demo/bccappscoursemodulelinks", "data_json=" + postJson.toString().trim(), "application/x-www-form-urlencoded", getActivity(), new onResponse() {
            @Override
            public void onrespose(String response) {
                try {
                    // Parsed on the callback's thread. Text that is not JSON ends the callback in
                    // the outer catch below.
                    JSONObject jsonObjectmain = new JSONObject(response);
                    // Saving and redrawing happen on the UI thread. If the fragment has left its
                    // activity by then, the reply is dropped and nothing is saved.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressBar3 != null) {
                                    progressBar3.setVisibility(View.GONE);
                                }
                                try {
                                    JSONArray jsonArray=jsonObjectmain.getJSONObject("module_details").getJSONArray("module_sub_units");
                                    // The summary comes from the fragment's own fields with an
                                    // empty description. listAllChapter later reads course_name
                                    // from it.
                                    JSONObject jsonObject1=new JSONObject();
                                    jsonObject1.put("course_id",""+course_id);
                                    jsonObject1.put("course_name",""+course_name);
                                    jsonObject1.put("course_description","");

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        Coursesubunit m_coursechapter = new Coursesubunit();
                                        m_coursechapter.chapter_id = 0;
                                        // course_id is text here. For example, "15" becomes 15.
                                        m_coursechapter.course_id = Integer.parseInt(course_id);
                                        m_coursechapter.course_data = jsonObject1.toString();
                                        m_coursechapter.user_id = Integer.parseInt(user_id);
                                        // module_id is what the module query in onActivityCreated
                                        // and listAllChapter filters on.
                                        m_coursechapter.module_id = Integer.parseInt(selected_module);
                                        m_coursechapter.units_id = 0;
                                        // lesson_id arrives as a string. For example, "42" becomes
                                        // 42.
                                        m_coursechapter.sub_units_id = Integer.parseInt(jsonObject.getString("lesson_id"));
                                        // The whole lesson object is kept as text.
                                        // initDownloadFile later reads media_mime,
                                        // media_disk_path_relative, media_disk_name, storage_id
                                        // and media_type_data_id from it.
                                        m_coursechapter.units_jsondata = jsonArray.getJSONObject(i).toString();
                                        m_coursechapter.save();
                                    }
                                    // Redraws from the database, so the new rows appear together
                                    // with anything stored earlier for this module.
                                    listAllChapter();
                                } catch (JSONException error) {
                                    error.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException error) {
                }
            }

            @Override
            public void onfailure() {
                // A failed request only hides the spinner. No message is shown and nothing is
                // saved.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar3 != null) {
                                progressBar3.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            @Override
            public void internetFailure() {
                // The same handling applies when there is no connection.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar3 != null) {
                                progressBar3.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts the course, chapter, student and batch ids. From course_details it saves each lesson
     * of course_chapter_links_data.sub_units as a Coursesubunit row and each entry of
     * chapter_activities as a Coursechapteractivity row, then redraws. It needs
     * unit_jsonobject_chapter and userobject set.
     */
    private void fetchSubUnitForChapterDetails() {
        if (progressBar3 != null) {
            progressBar3.setVisibility(View.VISIBLE);
        }

        postJson=new JSONObject();

        // Each put has its own try block, so one failure still leaves the other keys in the body.
        try {
            postJson.put("course_id",unit_jsonobject_chapter.course_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            postJson.put("chapter_id",unit_jsonobject_chapter.chapter_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // userobject must be non-null here. In chapter mode onActivityCreated sets it from the
            // activity just before the fetch.
            postJson.put("student_id",userobject.user_login_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // The batch id is read from the user's stored detailsjson text. If that text is not
            // JSON or lacks batch_id, the request goes out without student_batch_id.
            JSONObject jsonObject =new JSONObject(userobject.detailsjson);
            try {
                postJson.put("student_batch_id",jsonObject.getString("batch_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkOps.post("https://lms.example/app_demo/bccappscoursechapterdetails", "data_json=" + postJson.toString().trim(), "application/x-www-form-urlencoded", getActivity(), new onResponse() {
            @Override
            public void onrespose(String response) {
                try {
                    JSONObject jsonObjectmain = new JSONObject(response);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressBar3 != null) {
                                    progressBar3.setVisibility(View.GONE);
                                }
                                try {
                                    JSONArray jsonArray=jsonObjectmain.getJSONObject("course_details").getJSONObject("course_chapter_links_data")
                                            .getJSONArray("sub_units");
                                    // course_data and chapter_data are copied as text into every
                                    // lesson row.
                                    JSONObject course_data_json=jsonObjectmain.getJSONObject("course_details").getJSONObject("course_data");
                                    JSONObject chapter_data_json=jsonObjectmain.getJSONObject("course_details").getJSONObject("chapter_data");

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        Coursesubunit m_coursechapter = new Coursesubunit();
                                        // Rows take the chapter's ids, so the chapter query finds
                                        // them on later visits without a new request.
                                        m_coursechapter.chapter_id = unit_jsonobject_chapter.chapter_id;
                                        m_coursechapter.course_id = unit_jsonobject_chapter.course_id;
                                        m_coursechapter.course_data = course_data_json.toString();
                                        m_coursechapter.chapter_data=chapter_data_json.toString();
                                        m_coursechapter.user_id = Integer.parseInt(user_id);
                                        m_coursechapter.units_id = 0;
                                        m_coursechapter.sub_units_id = Integer.parseInt(jsonObject.getString("lesson_id"));
                                        m_coursechapter.units_jsondata = jsonArray.getJSONObject(i).toString();
                                        m_coursechapter.save();
                                    }

                                    // Read only after the lessons are saved. A missing key leaves
                                    // those lessons stored but skips the redraw.
                                    JSONArray chapter_activities_jsonArray=jsonObjectmain.getJSONObject("course_details").getJSONArray("chapter_activities");
                                    for (int j = 0; j < chapter_activities_jsonArray.length(); j++) {
                                        JSONObject jsonObject = chapter_activities_jsonArray.getJSONObject(j);
                                        Coursechapteractivity new_Coursechapteractivity = new Coursechapteractivity();
                                        new_Coursechapteractivity.course_id = unit_jsonobject_chapter.course_id;
                                        new_Coursechapteractivity.chapter_id = unit_jsonobject_chapter.chapter_id;
                                        // Activity rows get storage_id 0 and empty course_data and
                                        // chapter_data. Only the activity JSON itself is kept.
                                        new_Coursechapteractivity.storage_id = 0;
                                        new_Coursechapteractivity.activities = jsonObject.toString();
                                        new_Coursechapteractivity.chapter_data="";
                                        new_Coursechapteractivity.course_data="";
                                        new_Coursechapteractivity.save();
                                    }
                                    // listAllChapter also reloads the activity rows saved just
                                    // above to decide whether the start button shows.
                                    listAllChapter();
                                } catch (JSONException error) {
                                    error.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException error) {
                }
            }

            @Override
            public void onfailure() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar3 != null) {
                                progressBar3.setVisibility(View.GONE);
                            }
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
                            if (progressBar3 != null) {
                                progressBar3.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Posts the course id and saves each lesson under course_details.sub_units with chapter_id and
     * units_id at 0. That marks them as rows of a course opened directly. It then redraws.
     */
    private void fetchSubUnitForCourseDirect() {
        if (progressBar3 != null) {
            progressBar3.setVisibility(View.VISIBLE);
        }

        postJson=new JSONObject();
        try {
            postJson.put("course_id",course_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkOps.post("https://lms.example/app_demo/bccappscourseunitssubunits", "data_json=" + postJson.toString().trim(), "application/x-www-form-urlencoded", getActivity(), new onResponse() {
            @Override
            public void onrespose(String response) {
                try {
                    JSONObject jsonObjectmain = new JSONObject(response);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressBar3 != null) {
                                    progressBar3.setVisibility(View.GONE);
                                }
                                try {
                                    JSONArray jsonArray=jsonObjectmain.getJSONObject("course_details").getJSONArray("sub_units");
                                    JSONObject jsonObject1=new JSONObject();
                                    // This local course_id shadows the field and is used only for
                                    // the summary stored in course_data.
                                    String course_id=jsonObjectmain.getJSONObject("course_details").getString("course_id");
                                    String course_name=jsonObjectmain.getJSONObject("course_details").getString("course_name");
                                    String course_description=jsonObjectmain.getJSONObject("course_details").getString("course_description");
                                    jsonObject1.put("course_id",""+course_id);
                                    jsonObject1.put("course_name",""+course_name);
                                    jsonObject1.put("course_description",""+course_description);

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        Coursesubunit m_coursechapter = new Coursesubunit();
                                        m_coursechapter.chapter_id = 0;
                                        // The explicit outer reference is needed because of the
                                        // local course_id above. The row's id comes from the
                                        // fragment, not from the reply.
                                        m_coursechapter.course_id = Integer.parseInt(StudentCourseSubunitFragment.this.course_id);
                                        m_coursechapter.course_data = jsonObject1.toString();
                                        m_coursechapter.user_id = Integer.parseInt(user_id);
                                        m_coursechapter.units_id = 0;
                                        m_coursechapter.sub_units_id = Integer.parseInt(jsonObject.getString("lesson_id"));
                                        m_coursechapter.units_jsondata = jsonArray.getJSONObject(i).toString();
                                        m_coursechapter.save();
                                    }
                                    // Redraws with the chapter_id 0 query that matches the rows
                                    // just saved.
                                    listAllChapter();
                                } catch (JSONException error) {
                                    error.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException error) {
                }
            }

            @Override
            public void onfailure() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar3 != null) {
                                progressBar3.setVisibility(View.GONE);
                            }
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
                            if (progressBar3 != null) {
                                progressBar3.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing unless unit_jsonobject is set. It posts the unit's course and unit ids, then
     * saves each lesson under sub_unit_details.sub_units with the unit's chapter, course and unit
     * ids, and redraws.
     */
    private void fetchChapterDetails() {

        if (unit_jsonobject != null) {
            if (progressBar3 != null) {
                progressBar3.setVisibility(View.VISIBLE);
            }

            postJson = new JSONObject();
            try {
                postJson.put("course_id", unit_jsonobject.course_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                postJson.put("unit_id", unit_jsonobject.units_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            NetworkOps.post("https://lms.example/app_demo/bccappscoursesubunits", "data_json=" + postJson.toString().trim(), "application/x-www-form-urlencoded", getActivity(), new onResponse() {
                @Override
                public void onrespose(String response) {
                    try {
                        JSONObject jsonObjectmain = new JSONObject(response);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressBar3 != null) {
                                        progressBar3.setVisibility(View.GONE);
                                    }
                                    try {
                                        JSONArray jsonArray = jsonObjectmain.getJSONObject("sub_unit_details").getJSONArray("sub_units");
                                        // Unlike the other fetches, this summary also copies
                                        // course_image and course_image_org_name from the reply.
                                        JSONObject jsonObject1 = new JSONObject();
                                        jsonObject1.put("course_id", jsonObjectmain.getJSONObject("sub_unit_details").getString("course_id"));
                                        jsonObject1.put("course_name", jsonObjectmain.getJSONObject("sub_unit_details").getString("course_name"));
                                        jsonObject1.put("course_description", jsonObjectmain.getJSONObject("sub_unit_details").getString("course_description"));
                                        jsonObject1.put("course_image", jsonObjectmain.getJSONObject("sub_unit_details").getString("course_image"));
                                        jsonObject1.put("course_image_org_name", jsonObjectmain.getJSONObject("sub_unit_details").getString("course_image_org_name"));

                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            Coursesubunit m_coursechapter = new Coursesubunit();
                                            m_coursechapter.chapter_id = unit_jsonobject.chapter_id;
                                            m_coursechapter.course_id = unit_jsonobject.course_id;
                                            m_coursechapter.course_data = jsonObject1.toString();
                                            m_coursechapter.user_id = Integer.parseInt(user_id);
                                            // units_id is the value the unit cache check in
                                            // onActivityCreated filters on.
                                            m_coursechapter.units_id = unit_jsonobject.units_id;
                                            m_coursechapter.sub_units_id = Integer.parseInt(jsonObject.getString("lesson_id"));
                                            m_coursechapter.units_jsondata = jsonArray.getJSONObject(i).toString();
                                            m_coursechapter.save();
                                        }
                                        // This goes through the interface field set in
                                        // onActivityCreated. It ends in the same listAllChapter
                                        // call.
                                        if (object_onReponseRecived != null) {
                                            object_onReponseRecived.listAllChapterTwo();
                                        }
                                    } catch (JSONException error) {
                                        error.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (JSONException error) {
                    }
                }

                @Override
                public void onfailure() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressBar3 != null) {
                                    progressBar3.setVisibility(View.GONE);
                                }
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
                                if (progressBar3 != null) {
                                    progressBar3.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Interface entry point that only redraws.
     */
    @Override
    public void listAllChapterTwo() {
        listAllChapter();
    }
    /**
     * Rebuilds every card from the database. It must run on the UI thread after onActivityCreated,
     * because it uses general_cources and startactivity found there. It chooses its rows with the
     * same mode order as onActivityCreated.
     */
    final void listAllChapter(){

        // Clears old cards so that calling this again, for example after a fetch, does not add
        // duplicates.
        general_cources.removeAllViews();

        if (unit_jsonobject_chapter!=null){
            generalcource_items = new Select().from(Coursesubunit.class).where("course_id = ? and chapter_id = ? "
                    , unit_jsonobject_chapter.course_id
                    , unit_jsonobject_chapter.chapter_id).execute();

            courcechapterdetails_items = new Select().from(Coursegeneral.class).where("course_id = ?", unit_jsonobject_chapter.course_id)
                    .execute();

            coursechapteractivity_lists=new Select().from(Coursechapteractivity.class).where("course_id = ? AND chapter_id = ?  ", unit_jsonobject_chapter.course_id,
                    unit_jsonobject_chapter.chapter_id)
                    .execute();

            // Only the first stored activity row decides. activity_is_active 1 shows the button,
            // any other value removes it from the layout, and with no rows the button stays
            // INVISIBLE.
            if (coursechapteractivity_lists.size() >= 1) {

               if (coursechapteractivity_lists.get(0).activity_is_active==1){
                   startactivity.setVisibility(View.VISIBLE);
               }else{
                   startactivity.setVisibility(View.GONE);
               }

                // A fresh listener is set on every redraw, replacing the previous one.
                startactivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The activity receives the course and chapter ids as strings and a
                        // storage id fixed at "0".
                        JSONObject jsonObject=new JSONObject();
                        try {
                            jsonObject.put("current_cource_id",unit_jsonobject_chapter.course_id+"");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            jsonObject.put("current_chapter_id",unit_jsonobject_chapter.chapter_id+"");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            jsonObject.put("current_storage_id",0+"");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ((StudentNavigationActivity) getActivity()).openSelectedActivity(jsonObject);
                    }
                });
            }else{
                startactivity.setVisibility(View.INVISIBLE);
            }
        }else if (direct_course_json!=null){
            // Same chapter_id 0 marker that fetchSubUnitForCourseDirect writes.
            generalcource_items = new Select().from(Coursesubunit.class).where("course_id = ? AND chapter_id = 0 ",course_id).execute();
            courcechapterdetails_items = new Select().from(Coursegeneral.class).where("course_id = ?",course_id)
                    .execute();
        }else if(direct_module_json!=null){
            generalcource_items = new Select().from(Coursesubunit.class).where("course_id = ? and module_id = ? "
                    , course_id
                    , selected_module).execute();

            courcechapterdetails_items = new Select().from(Coursegeneral.class).where("course_id = ?", course_id)
                    .execute();
        }
        else{
            // Reached only with unit_jsonobject set, because onActivityCreated calls
            // listAllChapter in unit mode only after that check.
            generalcource_items = new Select().from(Coursesubunit.class).where("course_id = ? AND units_id = ? ",unit_jsonobject.course_id, unit_jsonobject.units_id ). execute();
            courcechapterdetails_items = new Select().from(Coursegeneral.class).where("course_id = ?", unit_jsonobject.course_id)
                    .execute();
        }

        // Needs at least one Coursegeneral row for the course: get(0) on an empty list throws, and
        // only JSONException is caught here.
        try {
            cource_data_main=new JSONObject(courcechapterdetails_items.get(0).course_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With no rows nothing is drawn, and the list stays cleared.
        if (generalcource_items.size() >= 1) {


            // each row card holds two sub units
            for (int i = 0; i < generalcource_items.size(); i += 2) {
                View card = null;
                if (getActivity() != null) {
                    // Inflated without a parent. The card is attached to general_cources only at
                    // the end, once both slots are filled.
                    card = getActivity().getLayoutInflater().inflate(R.layout.cource_chaptersubunit_layourt_rows, null, false);
                    try {
                        JSONObject jsonObject_course_rowone = new JSONObject(generalcource_items.get(i).units_jsondata);
                        // The course name comes from the summary stored in the row. The picture
                        // comes from the Coursegeneral JSON, the same for every card.
                        String cource_data=new JSONObject(generalcource_items.get(i).course_data).getString("course_name");
                        String chaptername_data=jsonObject_course_rowone.getString("lesson_name");
                        String course_picture=cource_data_main.getString("course_picture");
                        progressbar1=card.findViewById(R.id.progressbar1);
                        row_one_progressbar=card.findViewById(R.id.row_one_progressbar);
                        row_two_progressbar=card.findViewById(R.id.row_two_progressbar);

                        row_one_progressbar.setMax(100);
                        // The bar runs from 0 to 100. complete_percent is cast to int before it is
                        // set.
                        row_one_progressbar.setProgress((int)generalcource_items.get(i).complete_percent);

                        // The tag carries the row and its spinner, so the click handler reads the
                        // tapped row from the view instead of from the loop index.
                        card.findViewById(R.id.row_one).setTag(new InnerSupportCardModel(generalcource_items.get(i),progressbar1));
                        card.findViewById(R.id.row_one).setVisibility(View.VISIBLE);

                        card.findViewById(R.id.row_one).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                InnerSupportCardModel selected_card = (InnerSupportCardModel) v.getTag();
                                ApiCallAndDownloadFile(selected_card);
                            }
                        });
                        ((TextView) parentview.findViewById(R.id.cource_name_one)).setText(cource_data);
                        ((TextView) card.findViewById(R.id.chapter_name_one)).setText(chaptername_data);
                        // Glide.with(this) ties the image load to this fragment's lifecycle. The
                        // picture is cropped to a circle.
                        Glide.with(this).load(course_picture).apply(RequestOptions.circleCropTransform())
                                .into(((ImageView) card.findViewById(R.id.cource_image_one)));

                        try {
                            // For 3 rows, i = 2 reads index 3, which throws and lands in the catch
                            // below.
                            if (generalcource_items.get(i + 1) != null) {
                                JSONObject jsonObject_course_rowtwo = new JSONObject(generalcource_items.get(i+1).units_jsondata);
                                cource_data=new JSONObject(generalcource_items.get(i).course_data).getString("course_name");
                                chaptername_data=jsonObject_course_rowtwo.getString("lesson_name");
                                course_picture=cource_data_main.getString("course_picture");

                                row_two_progressbar.setMax(100);
                                row_two_progressbar.setProgress((int)generalcource_items.get(i+1).complete_percent);


                                // progressbar1 now points at the second slot's spinner, and that
                                // is the one stored in the second tag.
                                progressbar1=card.findViewById(R.id.progressbar2);
                                card.findViewById(R.id.row_two).setTag(new InnerSupportCardModel(generalcource_items.get(i+1),progressbar1));
                                card.findViewById(R.id.row_two).setVisibility(View.VISIBLE);

                                card.findViewById(R.id.row_two).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        InnerSupportCardModel selected_card = (InnerSupportCardModel) v.getTag();
                                        ApiCallAndDownloadFile(selected_card);
                                    }
                                });
                                ((TextView) card.findViewById(R.id.chapter_name_two)).setText(chaptername_data);
                                Glide.with(this).load(course_picture).apply(RequestOptions.circleCropTransform())
                                        .into(((ImageView) card.findViewById(R.id.cource_image_two)));
                            }
                        } catch (IndexOutOfBoundsException ex) {
                            // odd item count: the second row stays hidden
                        }
                        // A JSONException in either slot skips this line, so the whole card, with
                        // both of its lessons, is left out.
                        general_cources.addView(card);
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Passes on only the row. The card's spinner in the tag is not used.
     */
    private void ApiCallAndDownloadFile(InnerSupportCardModel selected_card) {

        initDownloadFile(selected_card.coursesubunit);
    }

    /**
     * Chooses the action by media_mime. A value containing "video/", for example "video/mp4",
     * opens the video screen with the row straight away. "application/pdf" records storage and
     * sub-unit ids on the activity, then downloads or opens the file. Anything else only shows a
     * message.
     */
    private void initDownloadFile(Coursesubunit selected_cource) {
        // Kept in a field so the download callbacks and the opening screens get this row.
        selected_cource_file=selected_cource;

        try {
            JSONObject jsonObject=new JSONObject(selected_cource.units_jsondata);
            if (jsonObject.getString("media_mime").contains("video/")) {
                String storage_url=jsonObject.getString("media_disk_path_relative");
                String media_type_data=jsonObject.getString("media_disk_name");
                if (main_progressbar!=null) {
                    main_progressbar.setVisibility(View.VISIBLE);
                }

                if (main_progressbar!=null) {
                    main_progressbar.setVisibility(View.GONE);
                }
                ((StudentNavigationActivity)getActivity()).openSelectedUnitVideo(selected_cource_file);
            }else if (jsonObject.getString("media_mime").contains("application/pdf")) {
                String storage_url=jsonObject.getString("media_disk_path_relative");
                String media_type_data=jsonObject.getString("media_disk_name");

                // These ids are placed on the host activity before the download starts.
                if (getActivity() != null) {
                    ((StudentNavigationActivity) getActivity()).current_storage_id = jsonObject.getString("storage_id");
                }
                if (getActivity() != null) {
                    ((StudentNavigationActivity) getActivity()).current_sub_unit_id = jsonObject.getString("media_type_data_id");
                }

                // The relative path is used as the download address and media_disk_name as the
                // local file name.
                downloadPDFAndView(storage_url,media_type_data,selected_cource);
            }else{
                String mime=jsonObject.getString("media_mime");
                showMessage("File is not set");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a PDF already recorded on the row. Otherwise it downloads the file into the private
     * .LMSFOLDER directory, stores the local path on the row and then opens it.
     */
    private void downloadPDFAndView(String storage_url, String media_type_data, final Coursesubunit selected_cource_file) {

        // A null or blank path means the file is downloaded. Any other stored path is opened as it
        // is.
        if(selected_cource_file.downloaded_file_location != null && selected_cource_file.downloaded_file_location.trim().length()>0){
            // file already downloaded, open it
            this.selected_cource_file=selected_cource_file;
            ((StudentNavigationActivity)getActivity()).openSelectedUnitPdf(this.selected_cource_file);
            return;
        }

        if(main_progressbar!=null){
            main_progressbar.setVisibility(View.VISIBLE);
        }

        // The folder is the app's private folder, with its absolute path lowercased, plus the
        // hidden .LMSFOLDER directory.
        File createPath = new File(appCtx.privatefolder.getAbsolutePath().toLowerCase() + "/.LMSFOLDER");
        if (!createPath.exists()) {
            // mkdir creates only this last level, so the private folder itself must already exist.
            // Its result is not checked.
            createPath.mkdir();
        }
        File currentPath = new File(createPath, media_type_data);
        // A name such as "../x.pdf" resolves outside .LMSFOLDER and is refused with "Download
        // error" before any request is made.
        if (!isInsideFolder(createPath, currentPath)) {
            if(main_progressbar!=null){
                main_progressbar.setVisibility(View.GONE);
            }
            showMessage("Download error");
            return;
        }

        this.selected_cource_file=selected_cource_file;
        // The library writes to the folder plus the file name, the same path as currentPath. The
        // tag lets requests be cancelled by tag.
        AndroidNetworking.download(storage_url, createPath.getAbsolutePath(), media_type_data)
                .setTag("downloadTest")
                .setPriority(Priority.HIGH)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The path is saved on the row, so the next tap takes the early open
                        // branch instead of downloading again.
                        selected_cource_file.downloaded_file_location=currentPath.getAbsolutePath();
                        selected_cource_file.save();
                        // If the fragment has left its activity, the path is still saved but
                        // nothing opens.
                        if(getActivity()!=null){
                            if(main_progressbar!=null){
                                main_progressbar.setVisibility(View.GONE);
                            }
                            if(main_progressbar!=null){
                                main_progressbar.setVisibility(View.GONE);
                            }
                            ((StudentNavigationActivity)getActivity()).openSelectedUnitPdf(StudentCourseSubunitFragment.this.selected_cource_file);
                        }
                    }
                    // The message is shown only while the fragment still has an activity. The
                    // row's path stays unset, so the next tap tries again.
                    @Override
                    public void onError(ANError anError) {
                        // handle error
                        if(getActivity()!=null && main_progressbar != null) {
                            main_progressbar.setVisibility(View.GONE);
                        }
                        if(getActivity()!=null) {
                            showMessage("Download error");
                        }
                    }
                });
    }

    /**
     * Checks the given row for a stored path. Both opening the video and recording the path act on
     * the selected_cource_file field, which initDownloadFile sets. downloaded_file_location must
     * be non-null, because trim is called on it directly.
     */
    private void downloadVideoAndView(String storage_url, String media_type_data, final Coursechapterdetails selected_cource) {

        if (selected_cource.downloaded_file_location.trim().length()>0){
            // file already downloaded, open it
            ((StudentNavigationActivity)getActivity()).openSelectedUnitVideo(selected_cource_file);
        }else {

            File createPath = new File(appCtx.privatefolder.getAbsolutePath().toLowerCase() + "/.LMSFOLDER");
            if (!createPath.exists()) {
                createPath.mkdir();
            }
            File currentPath = new File(createPath, media_type_data);
            // A name that resolves outside the folder returns without a message and without
            // recording a path.
            if (!isInsideFolder(createPath, currentPath)) {
                return;
            }
            fileabsolutepath = currentPath.getAbsolutePath();
            selected_cource_file.downloaded_file_location = currentPath.getAbsolutePath();
            selected_cource_file.save();
        }
    }

    /**
     * Canonical paths resolve "." and ".." and symbolic links before comparing. The trailing
     * separator makes a sibling folder whose name only starts with ".lmsfolder" fail the prefix
     * test. If either path cannot be resolved, the file counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each message is logged under the tag chapterfile as well as shown as a short toast.
     */
    private void showMessage(String message) {
        Log.i("chapterfile", "chapterfile: "+message);
        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Sends every unsynced CourceFileLog row for the first stored user in one bulk request. Rows
     * are marked is_syncked "1" and saved while the body is built, before the request goes out,
     * and postData marks them "0" again when the request fails.
     */
    private void sendLogToServer() {
        // Needs at least one stored User, since get(0) on an empty table throws. This replaces the
        // userobject taken from the activity just before.
        List<User> user_list = new Select().from(User.class).execute();
        userobject = user_list.get(0);

        // is_syncked is stored as text. '0' marks a row that still has to be sent.
        CourceFileLog_item = new Select().from(CourceFileLog.class)
                .where("userid = ? and is_syncked = '0' ", userobject.userid).execute();

        JSONObject postJsonTwoMain = new JSONObject();

        if (CourceFileLog_item.size() > 0) {
            //initilise json

            jsonArray = new JSONArray();
            postJson = new JSONObject();
            for (int yh = 0; yh < CourceFileLog_item.size(); yh++) {

                // A new object for every row, so the entries placed in jsonArray never share
                // state.
                postJson = new JSONObject();

                CourceFileLog ssendlog = CourceFileLog_item.get(yh);

                // A fresh id is made on every send, so a row sent again after a failure gets a
                // different training_id.
                String main_training_id = UUID.randomUUID().toString();
                try {
                    postJson.put("training_id", "" + main_training_id);
                } catch (JSONException e) {

                }

                try {
                    // Every value is turned into a string with "" +, so a null field is sent as
                    // the text "null".
                    postJson.put("user_id", "" + ssendlog.userid);
                } catch (JSONException e) {

                }

                try {
                    postJson.put("user_type", "" + ssendlog.user_type);
                } catch (JSONException e) {

                }
                try {
                    postJson.put("center_id", "" + ssendlog.center_id);
                } catch (JSONException e) {

                }
                try {
                    postJson.put("current_course_id", "" + ssendlog.current_cource_id);
                } catch (JSONException e) {

                }
                try {
                    postJson.put("current_chapter_id", "" + ssendlog.current_chapter_id);
                } catch (JSONException e) {

                }

                try {
                    postJson.put("current_storage_id", "" + ssendlog.current_storage_id);
                } catch (JSONException e) {

                }

                try {
                    postJson.put("media_seek", "" + ssendlog.media_seek);
                } catch (JSONException e) {

                }

                try {
                    postJson.put("media_seek_remain", "" + ssendlog.media_seek_remain);
                } catch (JSONException e) {

                }

                try {
                    postJson.put("is_book_marked", "" + ssendlog.is_book_marked);
                } catch (JSONException e) {

                }

                try {
                    postJson.put("media_type", "" + ssendlog.media_type);
                } catch (JSONException e) {

                }

                try {
                    postJson.put("module_id", "" + ssendlog.module_id);
                } catch (JSONException e) {

                }

                try {
                    postJson.put("current_unit_id", "" + ssendlog.current_unit_id);
                } catch (JSONException e) {

                }

                try {
                    postJson.put("current_sub_unit_id", "" + ssendlog.current_sub_unit_id);
                } catch (JSONException e) {

                }

                try{
                    // media_duration must be an integer string in milliseconds. Integer division
                    // drops the rest, so "125900" is sent as "125". This applies to every media
                    // type.
                    postJson.put("media_duration","" + ((Long.parseLong(ssendlog.media_duration))/1000));
                }catch (JSONException ex){}

                // for media type 2 the seek values are sent in seconds instead of milliseconds
                if (ssendlog.media_type.equalsIgnoreCase("2")) {
                    try {
                        postJson.put("media_seek", "" + (Long.parseLong(ssendlog.media_seek) / 1000));
                    } catch (JSONException e) {

                    }

                    try {
                        postJson.put("media_seek_remain", "" + (Long.parseLong(ssendlog.media_seek_remain) / 1000));
                    } catch (JSONException e) {

                    }

                }

                ssendlog.is_syncked = "1";
                ssendlog.save();

                Log.e("Dataposted :", "StuidentData:Data Posted to server: " + postJson.toString());

                jsonArray.put(postJson);
            }

            try {
                // The body takes the form {"user_datalog": [ ...one object per row... ]}.
                postJsonTwoMain.put("user_datalog", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Called once, after every row has been saved as synced.
            postData(postJsonTwoMain.toString().trim());

            Log.i("postJson_two", "postJson_two: "+postJsonTwoMain);


        }

    }

    /**
     * Posts a data string to the single-record stats endpoint and ignores every outcome.
     */
    private void postDataTwo(String string_data) {
        NetworkOps.post("https://lms.example/app_demo/bccappuserstats", "data_json=" + string_data, "application/x-www-form-urlencoded", getActivity(), new onResponse() {
            @Override
            public void onrespose(String response) {
            }

            @Override
            public void onfailure() {

            }

            @Override
            public void internetFailure() {

            }
        });
    }

    /**
     * Nothing is shown. On a failure the rows just sent are marked unsynced again, so a later
     * upload sends them.
     */
    private void postData(String dataString) {
        // Captured now, because a later sendLogToServer call replaces CourceFileLog_item before
        // this request's callback runs. This way exactly the rows sent here are reset.
        final List<CourceFileLog> sent = CourceFileLog_item;
        NetworkOps.post("https://lms.example/app_demo/bccappuserstatsbulk", "data_json=" + dataString, "application/x-www-form-urlencoded", getActivity(), new onResponse() {
            @Override
            public void onrespose(String response) {

            }

            @Override
            public void onfailure() {
                // Both kinds of failure reset the rows the same way.
                internetFailure();
            }

            @Override
            public void internetFailure() {
                for (CourceFileLog log : sent) {
                    log.is_syncked = "0";
                    log.save();
                }
            }
        });
    }

    /**
     * View tag for one card slot. It pairs the lesson row with that slot's spinner.
     */
    private class InnerSupportCardModel{
        public Coursesubunit coursesubunit;
        public ProgressBar progressbar1;
        public InnerSupportCardModel(Coursesubunit coursesubunit, ProgressBar progressbar1){
            this.coursesubunit=coursesubunit;
            this.progressbar1=progressbar1;
        }
    }
}
