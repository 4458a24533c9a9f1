/*
 * Shows the chapter list of one course, or of one module of a course, for a student. The caller
 * sets selected_cource and is_cource before onActivityCreated runs. That callback fills the
 * labels, picks the course or module id, loads the stored Coursegeneral row for the course
 * picture, then queries stored Coursechapter rows. If none are stored, it posts to the server,
 * saves each returned chapter and lists them again. listAllChapter fills arrayList for a
 * CourseDetailsAdapter given this::click, and click hands the chosen chapter to
 * StudentNavigationActivity, which the host activity must be since it is cast to it.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.graphics.Typeface;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.dbmodels.Coursechapter;
import com.galteria.brightcareercoaching.dbmodels.Coursegeneral;
import com.galteria.brightcareercoaching.studentsection.Models.CourseDetailsModel;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.galteria.brightcareercoaching.studentsection.adapters.CourseDetailsAdapter;
import com.galteria.brightcareercoaching.studentsection.interfaces.CourseDetailItemClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link StudentCourseItemFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StudentCourseItemFragment extends Fragment implements CourseDetailItemClick {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private View parentview;
    private ProgressBar progressBar3;
    private LinearLayout cource_chapters;
    private RecyclerView recyclerView;
    private TextView courseName;
    private TextView desc;
    private TextView modulename;
    private ImageView imageView2;
    /**
     * Chapter rows from the most recent database query; onActivityCreated and listAllChapter both
     * reassign it.
     */
    private List<Coursechapter> coursechapter_items;
    private List<Coursegeneral> courcechapterdetails_items;
    private JSONObject cource_data_main;

    private String mParam1;
    public JSONObject selected_cource;
    private String mParam2;

    /**
     * Holds the course id in course mode and the module id in module mode, and serves as both the
     * database filter and the value posted to the server.
     */
    private String selectedjson_cource_id;
    private JSONObject postJson;
    /**
     * "Y" (any case) selects whole-course mode, which lists chapters stored with module_id 0; any
     * other value selects module mode. It is public so the caller can set it before the view is
     * built.
     */
    public String is_cource = "Y";
    public String direct_unit = "N";
    /**
     * Backs the adapter created in listAllChapter; the same list object is cleared and refilled on
     * each listing, so the adapter sees the new rows.
     */
    ArrayList<CourseDetailsModel> arrayList = new ArrayList<>();
    private String my_course_id;

    public StudentCourseItemFragment() {
        // Required empty public constructor
    }


    public static StudentCourseItemFragment newInstance(String param1, String param2) {
        StudentCourseItemFragment fragment = new StudentCourseItemFragment();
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
        parentview = inflater.inflate(R.layout.fragment_student_courseitem, container, false);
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
        // The views are looked up here and not in onCreateView, which relies on parentview having
        // been inflated there first.
        progressBar3 = parentview.findViewById(R.id.progressBar4);

        cource_chapters = parentview.findViewById(R.id.cource_chapters);

        recyclerView = parentview.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        courseName = parentview.findViewById(R.id.courseName);
        desc = parentview.findViewById(R.id.desc);

        // Only these two labels are guarded. The later reads of selected_cource dereference it
        // directly, so the caller must set it, and is_cource, before this callback runs.
        if (selected_cource != null) {
            try {
                courseName.setText(selected_cource.getString("course_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                desc.setText(selected_cource.getString("course_description"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        imageView2 = parentview.findViewById(R.id.imageView2);

        try {
            desc.setText(selected_cource.getString("course_description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // In course mode both ids get course_id, so the Coursegeneral lookup and the chapter query
        // use the same value.
        if(is_cource.equalsIgnoreCase("Y")){
            try {
                my_course_id = selectedjson_cource_id = selected_cource.getString("course_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else{

            // In module mode my_course_id keeps the course id for the Coursegeneral lookup, and
            // selectedjson_cource_id is then overwritten. For example, course_id "12" and
            // course_module_id "5" give my_course_id "12" and selectedjson_cource_id "5".
            try {
                my_course_id = selectedjson_cource_id = selected_cource.getString("course_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                selectedjson_cource_id = selected_cource.getString("course_module_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // At least one Coursegeneral row must exist for this course_id. get(0) on an empty result
        // throws IndexOutOfBoundsException, which the JSONException handler does not catch.
        courcechapterdetails_items = new Select().from(Coursegeneral.class)
                .where("course_id = ?", my_course_id)
                .execute();
        try {
            cource_data_main = new JSONObject(courcechapterdetails_items.get(0).course_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // The picture URL comes from the stored course_json, not from selected_cource.
            String url = cource_data_main.getString("course_picture");
            Glide.with(this).load(url).into(imageView2);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Course mode needs both conditions so module chapters of the same course stay out. Module
        // mode filters on module_id alone.
        if(is_cource.equalsIgnoreCase("Y")){
            coursechapter_items = new Select().from(Coursechapter.class)
                    .where("course_id = ? AND module_id = 0 ", selectedjson_cource_id)
                    .execute();
        }
        else{
            try {
                String course_module_name = selected_cource.getString("course_module_name");
                if(getActivity()!=null){
                    // The module name is copied onto the host activity, and only while the
                    // fragment is attached.
                    StudentNavigationActivity studentNavigationActivity = (StudentNavigationActivity) getActivity();
                    studentNavigationActivity.course_module_name = course_module_name;
                }
                modulename = parentview.findViewById(R.id.modulename);
                modulename.setTypeface(modulename.getTypeface(), Typeface.BOLD);
                modulename.setText(course_module_name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            coursechapter_items = new Select().from(Coursechapter.class)
                    .where("module_id = ? ", selectedjson_cource_id)
                    .execute();
        }
        // Any stored rows count as a cache hit and no request is sent. The server is asked only
        // when the query returns nothing.
        if (coursechapter_items.size() > 0) {
            listAllChapter();
        }
        else{
            if(is_cource.equalsIgnoreCase("Y")){
                fetchChapterListForCource();

            }
            else {
                fetchChapterListForModule();
            }
        }

    }

    /**
     * Posts {"course_id": id} as the data_json form field. Each returned chapter is saved with
     * module_id 0 so the course-mode query finds it on the next visit without a request.
     */
    private void fetchChapterListForCource() {
        if (progressBar3 != null) {
            progressBar3.setVisibility(View.VISIBLE);
        }

        postJson = new JSONObject();
        try {
            postJson.put("course_id", selectedjson_cource_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The request runs asynchronously. The progress bar stays visible until onResponse or
        // onError hides it.
        AndroidNetworking.post("https://coaching.example/app_demo/bccappscoursechapters")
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
                        try {
                            // Expects course_details.course_chapters in the reply. If a
                            // JSONException occurs partway through the loop, rows saved so far
                            // stay in the database and listAllChapter is skipped. The ids must be
                            // numeric strings, because Integer.parseInt throws
                            // NumberFormatException, which is not caught here.
                            JSONArray chaptersItem = response.getJSONObject("course_details").getJSONArray("course_chapters");
                            for (int w = 0; w < chaptersItem.length(); w++) {
                                Coursechapter coursechapter = new Coursechapter();
                                coursechapter.course_id = Integer.parseInt(selectedjson_cource_id);
                                coursechapter.module_id = 0;
                                coursechapter.chapter_id = Integer.parseInt(chaptersItem.getJSONObject(w).getString("chapter_id"));
                                coursechapter.coursechapter_data = chaptersItem.getJSONObject(w).toString();
                                coursechapter.save();
                            }
                            listAllChapter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A failed request only hides the progress bar. Nothing is saved or listed, so
                    // the screen shows no chapters and the next visit asks the server again.
                    @Override
                    public void onError(ANError anError) {
                        if (progressBar3 != null) {
                            progressBar3.setVisibility(View.GONE);
                        }
                    }
                });

    }

    /**
     * Posts {"module_id": id} and stores each chapter under the module id together with the course
     * id, so the module-mode query finds it on the next visit.
     */
    private void fetchChapterListForModule() {
       if(progressBar3!=null){
           progressBar3.setVisibility(View.VISIBLE);
       }

        postJson = new JSONObject();
        try {
            postJson.put("module_id", selectedjson_cource_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post("https://coaching.example/app_demo/bccappscoursemodulelinks")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(progressBar3!=null){
                            progressBar3.setVisibility(View.GONE);
                        }
                        try {
                            // Expects module_details.module_chapters in the reply. A parse failure
                            // behaves as in the course request: earlier rows stay saved and
                            // nothing is listed.
                            JSONArray chaptersItem = response.getJSONObject("module_details").getJSONArray("module_chapters");
                            for (int w = 0; w < chaptersItem.length(); w++) {
                                Coursechapter coursechapter = new Coursechapter();
                                // The course id is read again from selected_cource, because in
                                // module mode selectedjson_cource_id holds the module id.
                                coursechapter.course_id = Integer.parseInt(selected_cource.getString("course_id"));
                                coursechapter.module_id = Integer.parseInt(selectedjson_cource_id);
                                coursechapter.chapter_id = Integer.parseInt(chaptersItem.getJSONObject(w).getString("chapter_id"));
                                coursechapter.coursechapter_data = chaptersItem.getJSONObject(w).toString();
                                coursechapter.save();
                            }
                            listAllChapter();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if(progressBar3!=null){
                            progressBar3.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Queries the database again with the same filters as onActivityCreated instead of trusting
     * coursechapter_items, so chapters just saved from a network reply are included.
     */
    private void listAllChapter() {
        if(is_cource.equalsIgnoreCase("Y")){
            coursechapter_items = new Select().from(Coursechapter.class)
                    .where("course_id = ? AND module_id = 0 ", selectedjson_cource_id)
                    .execute();
        }
        else{
            coursechapter_items = new Select().from(Coursechapter.class)
                    .where("module_id = ? ", selectedjson_cource_id)
                    .execute();
        }

        cource_chapters.removeAllViews();

        // The adapter is bound to arrayList before the list is cleared and refilled. The final
        // notifyDataSetChanged then shows the refilled rows, because both sides hold the same list
        // object.
        CourseDetailsAdapter courseDetailsAdapter = new CourseDetailsAdapter(arrayList, this::click);
        recyclerView.setAdapter(courseDetailsAdapter);
        courseDetailsAdapter.notifyDataSetChanged();
        if (arrayList != null) {
            arrayList.clear();
        }
        for (int i = 0; i < coursechapter_items.size(); i++) {
            if(getActivity()!=null){
                getActivity().getLayoutInflater().inflate(R.layout.chapterlist_layourt_rows, null, false);
            }
            // Rows are added only while the fragment is attached to an activity. A listing that
            // finishes after detaching leaves arrayList empty.
            if(getActivity()!=null){
                try {
                    // Each row's stored JSON must carry chapter_name and chapter_description. A
                    // chapter missing either key is left out of the list, and the others still
                    // show.
                    JSONObject jsonObject = new JSONObject(coursechapter_items.get(i).coursechapter_data);
                    String chapter_name = jsonObject.getString("chapter_name");
                    String chapter_description = jsonObject.getString("chapter_description");
                    CourseDetailsModel courseDetailsModel = new CourseDetailsModel(chapter_name, chapter_description, coursechapter_items.get(i));

                    arrayList.add(courseDetailsModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        courseDetailsAdapter.notifyDataSetChanged();

    }

    /**
     * Writes the message to the log with a class prefix and shows it as a short toast.
     */
    private void showMessage(String message) {
        Log.i("  abc ", "StudentCourseItemFragment:" + message);
        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Parses the chapter's stored JSON and branches on chapter_type. "2" (any case) opens the
     * sub-unit view. Any other value, or a missing key, which leaves open_chapter as "", calls
     * openSelectedChapterByModule whatever the module_id is.
     */
    @Override
    public void click(int position, Coursechapter coursechapter) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(coursechapter.coursechapter_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String open_chapter = "";
        try {
            open_chapter = jsonObject.getString("chapter_type");
        } catch (JSONException e) {

        }
        // For example, chapter data {"chapter_type":"2"} goes to openSelectedChapterSubunit, while
        // {"chapter_type":"1"} or data without chapter_type goes to openSelectedChapterByModule.
        if (open_chapter.equalsIgnoreCase("2")) //open subchapter
        {
            ((StudentNavigationActivity)getActivity()).openSelectedChapterSubunit(coursechapter);

        } else {
            if (coursechapter.module_id == 0) {
                ((StudentNavigationActivity)getActivity()).openSelectedChapterByModule(coursechapter);

            } else {
                ((StudentNavigationActivity)getActivity()).openSelectedChapterByModule(coursechapter);

            }
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
