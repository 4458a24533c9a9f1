/*
 * Shows a student's courses as tiles, two per row, drawn from the local Coursegeneral table
 * through ActiveAndroid queries. When the fragment's activity is created it loads every row; if
 * the table is empty it posts the batch id taken from the host activity to the server, saves each
 * returned course as an "ongoing" row, then redraws. Three tab labels re-query the table (all,
 * ongoing, completed) into the shared generalcource_items list and rebuild the tiles. Tapping a
 * tile stores the course id in the host's shared preferences, resets chapter and module ids to
 * "0", and picks a host open method from the course's course_links_to value. The host must be
 * StudentNavigationActivity, since getActivity() is cast to it throughout.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.dbmodels.Coursegeneral;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentCourseFragment extends Fragment {

    /**
     * onButtonPressed forwards to this callback only when it is non-null; onAttach here does not
     * assign it.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Set in onCreateView and read by onActivityCreated for every view lookup, so it relies on the
     * lifecycle running onCreateView first.
     */
    private View parentview;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Bound to R.id.progressBar4; made visible when a fetch starts and hidden on both the response
     * and the error path.
     */
    private ProgressBar progressBar3;
    /**
     * Completed rows are only added to general_cources; ilt_cources is just cleared on each
     * redraw.
     */
    private LinearLayout general_cources,ilt_cources;

    /**
     * Overwritten for every row built, so after a redraw these fields point at the bars of the
     * last row.
     */
    private ProgressBar row_one_progressbar;
    private ProgressBar row_two_progressbar;

    /**
     * Shared by both tile listeners; each tap assigns it before reading it, so an earlier tap's
     * value never carries over.
     */
    private String course_links_to;

    public StudentCourseFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StudentCourseFragment.
     */
    public static StudentCourseFragment newInstance(String param1, String param2) {
        // Putting the parameters in the arguments bundle lets them survive fragment recreation;
        // onCreate reads them back.
        StudentCourseFragment fragment = new StudentCourseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the empty constructor is used without newInstance; the two
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentview = inflater.inflate(R.layout.fragment_student_course, container, false);
        // getActivity() is null when the fragment is not attached, which skips showing the menu.
        if(getActivity()!=null){
            ((StudentNavigationActivity) getActivity()).showmenu();
        }
        return parentview;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These lookups need the view inflated in onCreateView; the field name differs from the
        // R.id name it binds.
        progressBar3 = (ProgressBar) parentview.findViewById(R.id.progressBar4);

        general_cources = (LinearLayout)parentview.findViewById(R.id.general_cources);
        ilt_cources = (LinearLayout)parentview.findViewById(R.id.ilt_cources);

        ((TextView)parentview.findViewById(R.id.alltab_click)).setOnClickListener(new View.OnClickListener() {
            // Each tab handler resets all three labels to one shared colour before giving the
            // tapped one the highlight colour, so only one tab looks selected.
            @Override
            public void onClick(View view) {
                ((TextView)parentview.findViewById(R.id.alltab_click)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.ongoingtab_click)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.compleatedtab_click)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.alltab_click)).setTextColor(Color.parseColor("#da6f2a"));
                generalcource_items = new Select().from(Coursegeneral.class).execute();
                listAllCource();
            }
        });
        ((TextView)parentview.findViewById(R.id.ongoingtab_click)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextView)parentview.findViewById(R.id.alltab_click)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.ongoingtab_click)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.compleatedtab_click)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.ongoingtab_click)).setTextColor(Color.parseColor("#da6f2a"));
                // LIKE without wildcards matches the whole value, so only rows whose course_type
                // is exactly "ongoing" (ignoring ASCII case in SQLite) are listed.
                generalcource_items = new Select().from(Coursegeneral.class).where("course_type LIKE 'ongoing' ").execute();
                listAllCource();
            }
        });
        ((TextView)parentview.findViewById(R.id.compleatedtab_click)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextView)parentview.findViewById(R.id.alltab_click)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.ongoingtab_click)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.compleatedtab_click)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.compleatedtab_click)).setTextColor(Color.parseColor("#da6f2a"));
                // Same exact-match rule as the ongoing tab, for rows saved with course_type
                // "completed".
                generalcource_items = new Select().from(Coursegeneral.class).where("course_type LIKE 'completed' ").execute();
                listAllCource();
            }
        });

        generalcource_items = new Select().from(Coursegeneral.class).execute();
        // The result of this second query is not kept.
        new Select().from(Coursegeneral.class).execute();

        // The server is asked only when the table has no rows; once rows exist, later opens render
        // the cached rows without fetching.
        if(generalcource_items.size()<1){
            fetchCourceList();
        }else{
            listAllCource();
        }

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void fetchCourceList(){
        if(progressBar3!=null){
            progressBar3.setVisibility(View.VISIBLE);
        }

        // If the host's details lack batch_id, the exception is printed and the request still goes
        // out with an empty JSON object; getActivity() is not null-checked here.
        postJson = new JSONObject();
        try {
            postJson.put("batch_id",((StudentNavigationActivity)getActivity()).detailsjson.getString("batch_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body carries the whole JSON object as one string parameter named data_json.
        AndroidNetworking.post("https://lms.example/app_demo/bccappscourses")
                .addBodyParameter("data_json",postJson.toString().trim())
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
                            // Each element becomes one saved row: course_id parsed as an int, the
                            // whole element kept as course_json, type "ongoing", category
                            // "ilt_course_data" and percent "0"; a JSONException partway leaves
                            // earlier rows saved.
                            ilt_course_data = response.getJSONArray("ilt_course_data");
                            for(int i=0;i<ilt_course_data.length();i++){
                                Coursegeneral singlecource = new Coursegeneral();
                                // Integer.parseInt throws NumberFormatException for a non-numeric
                                // id, which the JSONException catch does not handle.
                                singlecource.course_id = Integer.parseInt(ilt_course_data.getJSONObject(i).getString("course_id"));
                                singlecource.course_json =  ilt_course_data.getJSONObject(i).toString();
                                singlecource.course_type = "ongoing";
                                singlecource.course_category = "ilt_course_data";
                                singlecource.course_complete_percent = "0";
                                singlecource.save();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Clearing the list makes listAllCource re-query the table, picking up
                        // whatever rows were saved above even if parsing stopped early.
                        generalcource_items = null;
                        listAllCource();
                    }
                    @Override
                    public void onError(ANError anError) {
                        // On failure only the spinner is hidden; the table stays empty, so the
                        // next time the activity is created the fetch runs again.
                        if(progressBar3!=null){
                            progressBar3.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Rebuilds the tile list from generalcource_items, querying the whole table first when the
     * list is null.
     */
    private void listAllCource(){
        if(generalcource_items==null){
            generalcource_items = new Select().from(Coursegeneral.class).execute();
        }

        // Both containers are emptied so repeated calls from the tabs do not stack duplicate rows.
        ilt_cources.removeAllViews();
        general_cources.removeAllViews();

        // Each row view holds two courses side by side
        for(int i=0;i<generalcource_items.size();i=i+2){
            // If the fragment detaches mid-loop the method returns, keeping the rows already
            // added.
            if(getActivity()==null){
                return;
            }
            View row = getActivity().getLayoutInflater().inflate(R.layout.cource_layourt_rows,null,false);

            try {
                Coursegeneral first_cource = generalcource_items.get(i);
                // A missing key such as course_description throws JSONException, caught at the
                // bottom, so the whole row, second course included, is skipped.
                JSONObject course_details = new JSONObject(generalcource_items.get(i).course_json);
                String course_name = course_details.getString("course_name");
                String course_id = course_details.getString("course_id");
                String course_type = first_cource.course_type;
                String course_code = course_details.getString("course_code");
                String course_description = course_details.getString("course_description");
                String course_picture = course_details.getString("course_picture");
                row_one_progressbar = (ProgressBar) row.findViewById(R.id.row_one_progressbar);
                row_two_progressbar = (ProgressBar) row.findViewById(R.id.row_two_progressbar);
                row_one_progressbar.setMax(100);
                row_one_progressbar.setProgress(0);
                // The parsed JSON is stored as the tile's tag so the listener reads its own course
                // from the clicked view rather than from loop variables.
                row.findViewById(R.id.row_one).setTag(course_details);
                row.findViewById(R.id.row_one).setVisibility(View.VISIBLE);
                row.findViewById(R.id.row_one).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // commit() writes synchronously, so the course id is stored before the
                        // navigation call below runs.
                        JSONObject selected_course = (JSONObject)v.getTag();

                        if(getActivity()!=null){
                            try {
                                ((StudentNavigationActivity) getActivity()).sharedPref.edit().putString("selected_course_id",""+selected_course.getString("course_id")).commit();
                            } catch (JSONException e) {
                            }
                        }

                        // Chapter and module selections are reset to "0" on every course tap.
                        if(getActivity()!=null){
                            ((StudentNavigationActivity) getActivity()).sharedPref.edit().putString("selected_chapter_id","0").commit();
                            ((StudentNavigationActivity) getActivity()).sharedPref.edit().putString("selected_module_id","0").commit();
                        }

                        // course_links_to is a field shared by every tile. If the key is absent,
                        // it is "0", which opens nothing.
                        try {
                            course_links_to = selected_course.getString("course_links_to");
                        } catch (JSONException e) {
                            course_links_to = "0";
                            e.printStackTrace();
                        }

                        if(course_links_to.equalsIgnoreCase("0")){
                        }

                        // Values map as 1 to openSelectedCourceModule, 2 or 3 to
                        // openSelectedCource, 4 to openUnitByCourse and 5 to openSubunitDirect;
                        // any other value opens nothing.
                        if(course_links_to.equalsIgnoreCase("1")){
                            ((StudentNavigationActivity)getActivity()).openSelectedCourceModule((JSONObject)v.getTag(),"Y");
                        }

                        if(course_links_to.equalsIgnoreCase("2") || course_links_to.equalsIgnoreCase("3")){
                            ((StudentNavigationActivity)getActivity()).openSelectedCource((JSONObject)v.getTag(),"Y");
                        }

                        if(course_links_to.equalsIgnoreCase("4")){
                            ((StudentNavigationActivity)getActivity()).openUnitByCourse((JSONObject)v.getTag(),"Y");
                        }

                        if(course_links_to.equalsIgnoreCase("5")){
                            ((StudentNavigationActivity)getActivity()).openSubunitDirect((JSONObject)v.getTag(),"Y");
                        }


                    }
                });
                ((TextView)row.findViewById(R.id.cource_name_one)).setText(course_name);
                // Glide.with(this) ties the image load to this fragment's lifecycle; the picture
                // is cropped to a circle.
                Glide.with(this).load(course_picture).apply(RequestOptions.circleCropTransform()).into(((ImageView)row.findViewById(R.id.cource_image_one)));

                try {
                    // get(i+1) throws for the last course of an odd count, caught below; the null
                    // check covers a null list entry.
                    Coursegeneral second_course = generalcource_items.get(i+1);
                    if(second_course !=null){
                        // Reassigning course_details does not change the first tile's tag, which
                        // still holds the object stored earlier.
                        course_details = new JSONObject(generalcource_items.get(i+1).course_json);
                        String course_name2 = course_details.getString("course_name");
                        String course_id2 = course_details.getString("course_id");
                        String course_code2 = course_details.getString("course_code");
                        String course_description2 = course_details.getString("course_description");
                        String course_picture2 = course_details.getString("course_picture");

                        String course_type2 = second_course.course_type;


                        row_two_progressbar.setMax(100);
                        row_two_progressbar.setProgress(0);
                        row.findViewById(R.id.row_two).setTag(course_details);
                        row.findViewById(R.id.row_two).setVisibility(View.VISIBLE);
                        // Same handling as the first tile, applied to the second course's stored
                        // JSON.
                        row.findViewById(R.id.row_two).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JSONObject selected_course = (JSONObject)v.getTag();

                                if(getActivity()!=null){
                                    try {
                                        ((StudentNavigationActivity) getActivity()).sharedPref.edit().putString("selected_course_id",""+selected_course.getString("course_id")).commit();
                                    } catch (JSONException e) {
                                    }
                                }

                                if(getActivity()!=null){
                                    ((StudentNavigationActivity) getActivity()).sharedPref.edit().putString("selected_chapter_id","0").commit();
                                    ((StudentNavigationActivity) getActivity()).sharedPref.edit().putString("selected_module_id","0").commit();
                                }

                                try {
                                    course_links_to = selected_course.getString("course_links_to");
                                } catch (JSONException e) {
                                    course_links_to = "0";
                                    e.printStackTrace();
                                }

                                if(course_links_to.equalsIgnoreCase("0")){
                                }

                                if(course_links_to.equalsIgnoreCase("1")){
                                    ((StudentNavigationActivity)getActivity()).openSelectedCourceModule((JSONObject)v.getTag(),"Y");
                                }

                                if(course_links_to.equalsIgnoreCase("2") || course_links_to.equalsIgnoreCase("3")){
                                    ((StudentNavigationActivity)getActivity()).openSelectedCource((JSONObject)v.getTag(),"Y");
                                }

                                if(course_links_to.equalsIgnoreCase("4")){
                                    ((StudentNavigationActivity)getActivity()).openUnitByCourse((JSONObject)v.getTag(),"Y");
                                }

                                if(course_links_to.equalsIgnoreCase("5")){
                                    ((StudentNavigationActivity)getActivity()).openSubunitDirect((JSONObject)v.getTag(),"Y");
                                }

                            }
                        });
                        ((TextView)row.findViewById(R.id.cource_name_two)).setText(course_name2);
                        Glide.with(this).load(course_picture2).apply(RequestOptions.circleCropTransform()).into(((ImageView)row.findViewById(R.id.cource_image_two)));

                    }
                }catch (IndexOutOfBoundsException e){
                    // odd number of courses: the second slot stays empty
                }
                // Reached only if neither course threw JSONException; a bad second course
                // therefore drops the first course's tile too.
                general_cources.addView(row);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Concatenating with "" turns a null message into the text "null" instead of failing.
     */
    private void showMessage(String message){
        Toast.makeText(getActivity(),""+message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared by the tab handlers, the initial load, the fetch callback and listAllCource; null
     * means the next redraw re-queries the table.
     */
    private List<Coursegeneral> generalcource_items;

    /**
     * ilt_course_data keeps the array from the latest server response.
     */
    private JSONArray ilt_course_data,general_courses;
    /**
     * Rebuilt on every fetch, so each request body holds only the current batch id.
     */
    private JSONObject postJson;
}
