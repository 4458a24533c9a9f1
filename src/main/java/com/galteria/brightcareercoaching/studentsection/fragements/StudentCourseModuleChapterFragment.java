/*
 * Shows the units of a course chapter, a course module or a whole course as a two-column list of
 * cards. It reads the units from the local ActiveAndroid database, and fills that database from a
 * server request when no rows are stored yet. The host sets one of selected_cource_chapter,
 * module_json_object or course_json_object before the view is created, and onActivityCreated
 * checks them in that order. It then queries the Courseunit rows and either calls listAllChapter
 * directly or runs the matching fetch method, whose response handler saves the rows and then calls
 * listAllChapter. Tapping a card or the start button hands the chosen data to the hosting
 * StudentNavigationActivity.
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
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;
import com.galteria.brightcareercoaching.MainApplicationClass;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.dbmodels.Coursechapter;
import com.galteria.brightcareercoaching.dbmodels.Coursechapteractivity;
import com.galteria.brightcareercoaching.dbmodels.Coursechapterdetails;
import com.galteria.brightcareercoaching.dbmodels.Coursegeneral;
import com.galteria.brightcareercoaching.dbmodels.Courseunit;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by a StudentNavigationActivity, because the user id lookup and both click
 * handlers cast getActivity() to that class.
 */
public class StudentCourseModuleChapterFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View parentview;
    /**
     * Holds the view with id progressBar4. Each fetch method shows it before its request and hides
     * it in both onResponse and onError, checking for null first.
     */
    private View progressBar3;
    /**
     * Container that listAllChapter empties and then fills with one inflated row view for each
     * pair of units.
     */
    private LinearLayout general_cources;
    private MainApplicationClass  appCtx;
    /**
     * Courseunit rows for the current selection. It is loaded in onActivityCreated and loaded
     * again in listAllChapter, and that second copy drives the card loop.
     */
    private List<Courseunit> generalcource_items;
    private List<Coursegeneral> courcedetails_items;
    private List<Coursechapterdetails> coursechapterdetails_items;
    /**
     * Coursegeneral rows for the course. Only the first row's course_json is read, and it supplies
     * the course picture.
     */
    private List<Coursegeneral> courcechapterdetails_items;
    /**
     * Activities stored for the selected chapter. Only the first entry's activity_is_active
     * decides whether the start button is shown.
     */
    private List<Coursechapteractivity> coursechapteractivity_lists;
    private ProgressBar progressbar1;
    private ProgressBar row_one_progressbar;
    private ProgressBar row_two_progressbar;
    private MaterialButton startactivity;
    /**
     * Id of the logged-in user, copied from the activity's userobject. The fetch handlers pass it
     * to Integer.parseInt for each saved unit, so it must be set and numeric when a response
     * arrives.
     */
    private String user_id;
    /**
     * course_id, course_name and module_id are read from module_json_object or course_json_object
     * in onActivityCreated. They are later reused as query arguments and as values written into
     * saved units.
     */
    private String course_id;
    private String course_name;
    private String module_id;
    private String fileabsolutepath;
    private JSONObject postJson;
    private JSONObject cource_data_main;
    private Coursechapterdetails selected_cource_file;
    /**
     * Public so the host can set it before the view is created; when it is non-null it takes
     * precedence over both JSON selections.
     */
    public Coursechapter selected_cource_chapter;
    private String selected_module;
    private ProgressBar main_progressbar;
    /**
     * Expected keys are course_id, course_name and course_module_id. Each is read in its own try
     * block, so a missing key leaves only that field null.
     */
    public JSONObject module_json_object;
    /**
     * Only its course_id key is read. It is used when neither a chapter nor a module is selected.
     */
    public JSONObject course_json_object;
    public String direct_course;
    public JSONObject selected_jsonobject;

    public StudentCourseModuleChapterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the string arguments param1 and param2 when the fragment was created with a
        // Bundle; without one, both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentview = inflater.inflate(R.layout.fragment_student_modulechapter, container, false);
        // The inflated view is kept in parentview because onActivityCreated and listAllChapter
        // look up every widget through it.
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
        // Runs after onCreateView, so parentview is already inflated and findViewById can resolve
        // the widgets below.
        appCtx = (MainApplicationClass) getActivity().getApplication();
        progressBar3 = parentview.findViewById(R.id.progressBar4);
        general_cources = (LinearLayout) parentview.findViewById(R.id.general_cources);
        startactivity = (MaterialButton) parentview.findViewById(R.id.startactivity);
        // Hidden until listAllChapter finds chapter activities. INVISIBLE keeps the button's
        // layout space, unlike the GONE used later.
        startactivity.setVisibility(View.INVISIBLE);
        if(selected_cource_chapter!=null){
            // Chapter case: units are matched on both course and chapter id, the same query
            // listAllChapter repeats.
            generalcource_items = new Select().from(Courseunit.class).where("course_id = ? AND chapter_id = ? ", selected_cource_chapter.course_id, selected_cource_chapter.chapter_id).execute();
            if (getActivity() != null) {
                // The user id must be set before any fetch, because the response handlers parse it
                // for every saved unit.
                user_id = ((StudentNavigationActivity) getActivity()).userobject.userid;
            }
            // Stored rows mean the units were fetched earlier, so no request is sent. An empty
            // result triggers fetchChapterDetails, which calls listAllChapter itself once the rows
            // are saved.
            if(generalcource_items.size()>0){//Looking for Data
                listAllChapter();
            }else{
                fetchChapterDetails();
            }
        }else{//Looking for course without chapter
            // Module case, tried before the course case when no chapter is selected.
            if(module_json_object!=null){
                try{
                    course_id = module_json_object.getString("course_id");
                }catch(JSONException j){
                    j.printStackTrace();
                }
                try{
                    course_name = module_json_object.getString("course_name");
                }catch(JSONException j){
                    j.printStackTrace();
                }
                try{
                    module_id = module_json_object.getString("course_module_id");
                }catch(JSONException j){
                    j.printStackTrace();
                }

                // Module units are looked up by course and module id, matching the module_id and
                // course_id that fetchUnitsForModule writes into each row it saves.
                generalcource_items = new Select().from(Courseunit.class).where("course_id = ? AND module_id = ? ", course_id, module_id).execute();
                if (getActivity() != null) {
                    user_id = ((StudentNavigationActivity) getActivity()).userobject.userid;
                }
                if(generalcource_items.size()>0){//Looking for Data
                    listAllChapter();
                }else{
                    fetchUnitsForModule();
                }
            }else if(course_json_object!=null){
                // Course case: only the course id is taken from the JSON, and course_name stays as
                // it was.
                try{
                    course_id = course_json_object.getString("course_id");
                }catch(JSONException j){
                    j.printStackTrace();
                }
                // Course-level units are stored with chapter_id 0 by both
                // fetchChapterDetailsByCourse and fetchUnitsForModule, so this query picks up rows
                // saved by either one.
                generalcource_items = new Select().from(Courseunit.class).where("course_id = ? AND chapter_id = 0 ", course_id).execute();
                if (getActivity() != null) {
                    user_id = ((StudentNavigationActivity) getActivity()).userobject.userid;
                }
                if(generalcource_items.size()>0){//Looking for Data
                    listAllChapter();
                }else{
                    fetchChapterDetailsByCourse();
                }


            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests the units linked to module_id, saves each one as a Courseunit row with chapter_id
     * 0, and then redraws the list. On a request error only the spinner is hidden and nothing is
     * listed.
     */
    private void fetchUnitsForModule(){
        if(progressBar3 !=null){
            progressBar3.setVisibility(View.VISIBLE);
        }
        // The request body is a single form field, data_json, holding this object as a string; the
        // other fetch methods send their ids the same way.
        postJson = new JSONObject();
        try {
            postJson.put("module_id", module_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply arrives on a listener after the call returns, so the fragment may already be
        // detached by then; listAllChapter checks getActivity() for that case.
        AndroidNetworking.post("https://learning-server.example/app_demo/bccappscoursemodulelinks")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressBar3 != null) {
                            progressBar3.setVisibility(View.GONE);
                        }
                        JSONArray jsonArray;
                        try {
                            // Expects response.module_details.module_units to be an array. If
                            // either key is missing, a JSONException skips all saving and the list
                            // is not redrawn.
                            jsonArray = response.getJSONObject("module_details").getJSONArray("module_units");

                            // The module reply carries no course fields, so one course_data object
                            // is built from the fields read in onActivityCreated, with an empty
                            // description. chapter_data stays an empty object, and listAllChapter
                            // later reads course_name and course_description from the course_data
                            // string.
                            JSONObject course_data = new JSONObject();
                            JSONObject chapter_data_holder = new JSONObject();
                            course_data.put("course_id",""+course_id);
                            course_data.put("course_name",""+course_name);
                            course_data.put("course_description","");
                            for(int x = 0; x < jsonArray.length(); x++) {
                                JSONObject cource_array_item = jsonArray.getJSONObject(x);
                                Courseunit courseunit = new Courseunit();
                                // Integer.parseInt throws NumberFormatException if module_id,
                                // course_id or user_id is not numeric, and the handler below
                                // catches only JSONException.
                                courseunit.module_id = Integer.parseInt(module_id);
                                courseunit.chapter_id = 0;
                                courseunit.course_id = Integer.parseInt(course_id);
                                courseunit.course_data = course_data.toString();
                                courseunit.chapter_data = chapter_data_holder.toString();
                                courseunit.user_id = Integer.parseInt(user_id);
                                courseunit.units_id = Integer.parseInt(cource_array_item.getString("course_unit_id"));
                                // units_jsondata keeps the whole unit object so listAllChapter can
                                // read course_unit_name from it. units_id comes from the
                                // course_unit_id string, so "12" becomes 12.
                                courseunit.units_jsondata = jsonArray.getJSONObject(x).toString();
                                courseunit.save();
                            }

                            // Called only after every unit is saved, because listAllChapter reads
                            // the rows back from the database rather than from this response.
                            listAllChapter();

                        }catch(JSONException j){
                            j.printStackTrace();
                        }

                    }
                    // No toast and no retry: the container stays empty until the fragment's view
                    // is created again.
                    @Override
                    public void onError(ANError error) {
                        if (progressBar3 != null) {
                            progressBar3.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Fetches all units of course_id when neither a chapter nor a module is selected. The units
     * are saved with chapter_id 0 and with course fields taken from the reply.
     */
    private void fetchChapterDetailsByCourse(){
        if(progressBar3 !=null){
            progressBar3.setVisibility(View.VISIBLE);
        }
        postJson = new JSONObject();
            try {
                postJson.put("course_id", course_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        AndroidNetworking.post("https://learning-server.example/app_demo/bccappscourseunitssubunits")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressBar3 != null) {
                            progressBar3.setVisibility(View.GONE);
                        }
                        JSONArray jsonArray;
                        try {
                            // Units come from response.course_details.units, a flatter shape than
                            // the chapter reply, which nests them under course_chapter_links_data.
                            jsonArray = response.getJSONObject("course_details").getJSONArray("units");
                            JSONObject course_data = new JSONObject();
                            JSONObject chapter_data_holder = new JSONObject();
                            // These locals hide the fields of the same names, so the saved
                            // course_id and course_name come from the reply, not from
                            // course_json_object.
                            String course_id = response.getJSONObject("course_details").getString("course_id");
                            String course_name = response.getJSONObject("course_details").getString("course_name");
                            String course_description = response.getJSONObject("course_details").getString("course_description");
                            course_data.put("course_id",course_id);
                            course_data.put("course_name",course_name);
                            course_data.put("course_description",course_description);

                            for(int x = 0; x < jsonArray.length(); x++) {
                                JSONObject cource_array_item = jsonArray.getJSONObject(x);
                                Courseunit courseunit = new Courseunit();
                                // Only chapter_id 0 and course_id tie these rows to the course
                                // queries in onActivityCreated and listAllChapter; module_id is
                                // not assigned here.
                                courseunit.chapter_id = 0;
                                courseunit.course_id = Integer.parseInt(course_id);
                                courseunit.course_data = course_data.toString();
                                courseunit.chapter_data = chapter_data_holder.toString();
                                courseunit.user_id = Integer.parseInt(user_id);
                                courseunit.units_id = Integer.parseInt(cource_array_item.getString("course_unit_id"));
                                courseunit.units_jsondata = jsonArray.getJSONObject(x).toString();
                                courseunit.save();
                            }

                            listAllChapter();

                        }catch(JSONException j){
                            j.printStackTrace();
                        }

                    }
                    @Override
                    public void onError(ANError error) {
                        if (progressBar3 != null) {
                            progressBar3.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Chapter case: sends the selected chapter's course and chapter ids, saves its units and its
     * chapter activities, and then redraws the list.
     */
    private void fetchChapterDetails(){
        if(progressBar3 !=null){
            progressBar3.setVisibility(View.VISIBLE);
        }
        postJson = new JSONObject();
        try {
            // course_id and chapter_id are added in separate try blocks, so a failure adding one
            // still lets the other be sent.
            postJson.put("course_id", selected_cource_chapter.course_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            postJson.put("chapter_id", selected_cource_chapter.chapter_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://learning-server.example/app_demo/bccappscoursechapterdetails")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressBar3 != null) {
                            progressBar3.setVisibility(View.GONE);
                        }
                        JSONArray jsonArray;
                        try {
                            // The reply nests units under
                            // course_details.course_chapter_links_data.units and supplies
                            // course_data and chapter_data objects, which are stored as strings on
                            // every unit.
                            jsonArray = response.getJSONObject("course_details").getJSONObject("course_chapter_links_data").getJSONArray("units");
                            JSONObject course_data = response.getJSONObject("course_details").getJSONObject("course_data");
                            JSONObject chapter_data_holder = response.getJSONObject("course_details").getJSONObject("chapter_data");


                            for(int x = 0; x < jsonArray.length(); x++) {
                                JSONObject cource_array_item = jsonArray.getJSONObject(x);
                                Courseunit courseunit = new Courseunit();
                                // The ids come from the selected chapter rather than from the
                                // reply, so these rows match the chapter query in listAllChapter
                                // exactly.
                                courseunit.chapter_id = selected_cource_chapter.chapter_id;
                                courseunit.course_id = selected_cource_chapter.course_id;
                                courseunit.course_data = course_data.toString();
                                courseunit.chapter_data = chapter_data_holder.toString();
                                courseunit.user_id = Integer.parseInt(user_id);
                                courseunit.units_id = Integer.parseInt(cource_array_item.getString("course_unit_id"));
                                courseunit.units_jsondata = jsonArray.getJSONObject(x).toString();
                                courseunit.save();
                            }

                            // Read after all units are saved. If chapter_activities is missing,
                            // the units stay saved but the JSONException skips listAllChapter for
                            // this response.
                            JSONArray jsonArray2 = response.getJSONObject("course_details").getJSONArray("chapter_activities");
                            for(int x = 0; x < jsonArray2.length(); x++) {
                                JSONObject cource_array_item = jsonArray2.getJSONObject(x);
                                Coursechapteractivity coursechapteractivity = new Coursechapteractivity();
                                coursechapteractivity.course_id = selected_cource_chapter.course_id;
                                coursechapteractivity.chapter_id = selected_cource_chapter.chapter_id;
                                // Each activity entry is stored whole in activities with
                                // storage_id 0, the same storage id that the start button sends.
                                coursechapteractivity.storage_id = 0;
                                coursechapteractivity.activities = cource_array_item.toString();
                                coursechapteractivity.chapter_data = "";
                                coursechapteractivity.course_data = "";
                                coursechapteractivity.save();
                            }
                            // Runs after both loops, so the start-button check in listAllChapter
                            // sees the activities just saved.
                            listAllChapter();

                        }catch(JSONException j){
                            j.printStackTrace();
                        }

                    }
                    @Override
                    public void onError(ANError error) {
                        if (progressBar3 != null) {
                            progressBar3.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Clears the container and rebuilds it from the database. At least one Coursegeneral row must
     * exist for the course, because get(0) throws IndexOutOfBoundsException on an empty result and
     * only JSONException is caught. A reply that arrives after the fragment has left its activity
     * lists nothing.
     */
    private void listAllChapter(){
        if (getActivity() == null) return;
        general_cources.removeAllViews();
        if(selected_cource_chapter!=null){
            // Each branch reloads the units and the course record for its selection;
            // cource_data_main then supplies the thumbnail for every card.
            generalcource_items = new Select().from(Courseunit.class).where("course_id = ? AND chapter_id = ? ", selected_cource_chapter.course_id, selected_cource_chapter.chapter_id).execute();
            courcechapterdetails_items =  new Select().from(Coursegeneral.class).where("course_id = ?", selected_cource_chapter.course_id).execute();
            try {
                cource_data_main = new JSONObject(courcechapterdetails_items.get(0).course_json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            coursechapteractivity_lists =  new Select().from(Coursechapteractivity.class).where("course_id = ? AND chapter_id = ?  ", selected_cource_chapter.course_id, selected_cource_chapter.chapter_id).execute();
            // Only the first stored activity is checked: activity_is_active equal to 1 shows the
            // button, and any other value removes it with GONE.
            if(coursechapteractivity_lists.size()>=1){
                if (coursechapteractivity_lists.get(0).activity_is_active == 1) {
                    startactivity.setVisibility(View.VISIBLE);
                }else{
                    startactivity.setVisibility(View.GONE);
                }
                // The listener sends the ids as strings. For course 7 and chapter 3 it passes
                // current_cource_id "7", current_chapter_id "3" and current_storage_id "0" to
                // openSelectedActivity on the host.
                startactivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject selected_json = new JSONObject();
                        try{
                            selected_json.put("current_cource_id",selected_cource_chapter.course_id+"");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        try{
                            selected_json.put("current_chapter_id",selected_cource_chapter.chapter_id+"");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        try{
                            selected_json.put("current_storage_id","0");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        ((StudentNavigationActivity) getActivity()).openSelectedActivity(selected_json);
                    }
                });
            }else{
                startactivity.setVisibility(View.INVISIBLE);
            }
        }else if(course_json_object != null){
            // The course branch reuses the course_id field set in onActivityCreated, with the same
            // chapter_id 0 filter used there.
            generalcource_items = new Select().from(Courseunit.class).where("course_id = ? AND chapter_id = 0 ", course_id).execute();
            courcechapterdetails_items =  new Select().from(Coursegeneral.class).where("course_id = ?", course_id).execute();
            try {
                cource_data_main = new JSONObject(courcechapterdetails_items.get(0).course_json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(module_json_object != null){
            // The module branch relies on course_id and module_id, both read from
            // module_json_object in onActivityCreated.
            generalcource_items = new Select().from(Courseunit.class).where("course_id = ? AND module_id = ? ", course_id, module_id).execute();
            courcechapterdetails_items =  new Select().from(Coursegeneral.class).where("course_id = ?", course_id).execute();
            try {
                cource_data_main = new JSONObject(courcechapterdetails_items.get(0).course_json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Each row layout holds two units side by side
        for(int x = 0; x < generalcource_items.size();x=x+2){
            // Rows step by two. With five units, x is 0, 2 and 4, which gives three rows, and the
            // last row has no second unit.
            View view = getActivity().getLayoutInflater().inflate(R.layout.cource_chapter_layourt_rows, null, false);
            JSONObject chapter_json_sub;
            JSONObject chapter_json_sub2;
            JSONObject cource_json;
            try {
                // If a unit's stored strings fail to parse or lack the keys read below, a
                // JSONException skips that whole row, and later rows are still built.
                chapter_json_sub = new JSONObject(generalcource_items.get(x).units_jsondata);
                chapter_json_sub2 = new JSONObject(generalcource_items.get(x).chapter_data);
                cource_json = new JSONObject(generalcource_items.get(x).course_data);
                String cource_name = cource_json.getString("course_name");
                String cource_description = cource_json.getString("course_description");
                String cource_sub1_name = chapter_json_sub.getString("course_unit_name");
                // Every card shows the same picture, taken from the course record rather than from
                // the unit.
                String cource_thumbnail = cource_data_main.getString("course_picture");
                row_one_progressbar = (ProgressBar) view.findViewById(R.id.row_one_progressbar);
                row_two_progressbar = (ProgressBar) view.findViewById(R.id.row_two_progressbar);

                // Both row progress bars are reset to 0 out of 100 here.
                row_one_progressbar.setMax(100);
                row_one_progressbar.setProgress(0);

                progressbar1 = (ProgressBar) view.findViewById(R.id.progressbar1);
                // The card's tag carries its Courseunit, so the click handler can tell which unit
                // was tapped and pass it to openSelectedSubunit.
                InnerSupportCardModel item1 = new InnerSupportCardModel(generalcource_items.get(x), progressbar1);
                view.findViewById(R.id.row_one).setTag(item1);
                view.findViewById(R.id.row_one).setVisibility(View.VISIBLE);
                view.findViewById(R.id.row_one).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InnerSupportCardModel item = (InnerSupportCardModel)v.getTag();
                        ((StudentNavigationActivity)getActivity()).openSelectedSubunit(item.courseunit);
                    }
                });

                ((TextView)parentview.findViewById(R.id.cource_name_one)).setText(cource_name);
                ((TextView)view.findViewById(R.id.chapter_name_one)).setText(cource_sub1_name);
                Glide.with(this).load(cource_thumbnail).apply(RequestOptions.circleCropTransform()).into((ImageView) view.findViewById(R.id.cource_image_one));
                try {
                    // For the last row of an odd count, get(x + 1) throws
                    // IndexOutOfBoundsException, which the catch below absorbs, and the right card
                    // keeps the visibility its layout gives it. Four units give rows (0,1) and
                    // (2,3) with no exception.
                    if (generalcource_items.get(x + 1) != null) {
                        chapter_json_sub = new JSONObject(generalcource_items.get(x + 1).units_jsondata);
                        chapter_json_sub2 = new JSONObject(generalcource_items.get(x).chapter_data);
                        cource_json = new JSONObject(generalcource_items.get(x).course_data);
                        cource_name = cource_json.getString("course_name");
                        cource_description = cource_json.getString("course_description");
                        cource_sub1_name = chapter_json_sub.getString("course_unit_name");
                        cource_thumbnail = cource_data_main.getString("course_picture");
                        // progressbar1 is reused to hold the second card's progressbar2, which
                        // goes into that card's InnerSupportCardModel.
                        progressbar1 = (ProgressBar) view.findViewById(R.id.progressbar2);
                        row_two_progressbar.setMax(100);
                        row_two_progressbar.setProgress(0);
                        InnerSupportCardModel item2 = new InnerSupportCardModel(generalcource_items.get(x + 1), progressbar1);
                        view.findViewById(R.id.row_two).setTag(item2);
                        view.findViewById(R.id.row_two).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.row_two).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                InnerSupportCardModel item = (InnerSupportCardModel)v.getTag();
                                ((StudentNavigationActivity)getActivity()).openSelectedSubunit(item.courseunit);
                            }
                        });

                        ((TextView) view.findViewById(R.id.chapter_name_two)).setText(cource_sub1_name);
                        Glide.with(this).load(cource_thumbnail).apply(RequestOptions.circleCropTransform()).into((ImageView) view.findViewById(R.id.cource_image_two));
                    }
                }catch (IndexOutOfBoundsException e){
                    // No second unit for this row
                }
                // Added after the inner try, so a row with only one unit is still shown.
                general_cources.addView(view);
            }catch (JSONException j){
                j.printStackTrace();
            }
        }

    }

    /**
     * Writes the message to the log under the tag chapterfile and also shows it as a short toast
     * on the current activity.
     */
    private void showLogAndToast(String s){
        Log.i("chapterfile","chapterfile: "+s);
        Toast.makeText(getActivity(),""+s,Toast.LENGTH_SHORT).show();
    }

    /**
     * Pairs a unit with the progress bar of its card. It is stored as the card's view tag so the
     * click handlers can get the unit back.
     */
    private class InnerSupportCardModel{
        public Courseunit courseunit;
        public ProgressBar progressbar1;
        public InnerSupportCardModel(Courseunit courseunit, ProgressBar progressbar1){
            this.courseunit = courseunit;
            this.progressbar1 = progressbar1;
        }
    }


    /**
     * Callback contract for a host activity that receives a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
