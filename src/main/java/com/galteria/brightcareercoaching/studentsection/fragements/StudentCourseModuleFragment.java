/*
 * Shows the modules of one course as a two-column list built from stored Coursemodules rows.
 * onActivityCreated wires three tab labels that each requery the table with a different
 * module_type filter and hand the result to listAllCource, which inflates one row layout per pair
 * of modules. fetchCourceList saves whatever the server returns and then lets listAllCource reload
 * from the table. Tapping a module writes its id into the host activity's shared preferences and
 * field, then asks the activity to open the screen picked by course_module_links_to. The host must
 * be a StudentNavigationActivity and selected_cource must be set before onActivityCreated runs.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.graphics.Color;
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
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.dbmodels.Coursemodules;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the modules of the course held in selected_cource. Rows come from the local
 * Coursemodules table, filtered by the All / Ongoing / Completed tabs, and the server is asked
 * only when that table is empty. selected_cource is public and is never assigned in this class;
 * it is read for the title, the download request and the row-one picture.
 */
public class StudentCourseModuleFragment extends Fragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private View parentview;
    private LinearLayout general_cources;
    private LinearLayout ilt_cources;
    private ProgressBar progressBar3;
    /**
     * Rows currently drawn. Each tab handler replaces it with a fresh query, and fetchCourceList
     * sets it to null so that listAllCource reloads every row of the course.
     */
    private List<Coursemodules> generalcource_items;
    public JSONObject selected_cource;
    /**
     * Copied from the host activity's user object in fetchCourceList and stamped on each saved
     * row. It stays null if the fragment has no activity at that moment.
     */
    private String user_id;
    private JSONObject postJson;
    /**
     * Both fields are overwritten by every module tap. course_links_to chooses which activity
     * method opens the module.
     */
    private String course_module_id;
    private String course_links_to;
    public  String is_cource;

    public StudentCourseModuleFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StudentCourseModuleFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static StudentCourseModuleFragment newInstance(String param1, String param2) {
        // The two strings travel in the argument Bundle so they survive re-creation of the
        // fragment, and onCreate reads them back.
        StudentCourseModuleFragment fragment = new StudentCourseModuleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the empty constructor has no arguments, so both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentview=inflater.inflate(R.layout.fragment_student_coursemodule,container,false);
        // The cast assumes the host is StudentNavigationActivity. Any other host throws
        // ClassCastException.
        if(getActivity()!=null){
            ((StudentNavigationActivity)getActivity()).showmenu();
        }
        return parentview;
    }

    // TODO: Rename method, update argument and hook method into UI event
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
        // Views are looked up here rather than in onCreateView. parentview is already set by then
        // because onCreateView runs earlier in the fragment lifecycle.
        progressBar3=parentview.findViewById(R.id.progressBar4);
        general_cources=parentview.findViewById(R.id.general_cources);
        ilt_cources=parentview.findViewById(R.id.ilt_cources);
       ((TextView) parentview.findViewById(R.id.alltab_click)).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               ((TextView) parentview.findViewById(R.id.alltab_click)).setTextColor(Color.parseColor("#767676"));
               ((TextView) parentview.findViewById(R.id.ongoingtab_click)).setTextColor(Color.parseColor("#767676"));
               ((TextView) parentview.findViewById(R.id.compleatedtab_click)).setTextColor(Color.parseColor("#767676"));
               ((TextView) parentview.findViewById(R.id.alltab_click)).setTextColor(Color.parseColor("#da6f2a"));

               // The All tab greys all three labels, highlights itself and reloads every stored
               // module of the course whatever its module_type.
               generalcource_items= new Select().from(Coursemodules.class).where("course_id = ?", selected_cource.optString("course_id")).execute();
               listAllCource();
           }
       });
       ((TextView) parentview.findViewById(R.id.ongoingtab_click)).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               ((TextView) parentview.findViewById(R.id.alltab_click)).setTextColor(Color.parseColor("#767676"));
               ((TextView) parentview.findViewById(R.id.ongoingtab_click)).setTextColor(Color.parseColor("#767676"));
               ((TextView) parentview.findViewById(R.id.compleatedtab_click)).setTextColor(Color.parseColor("#767676"));
               ((TextView) parentview.findViewById(R.id.ongoingtab_click)).setTextColor(Color.parseColor("#da6f2a"));

               // The Ongoing tab keeps only rows whose module_type matches 'ongoing'. SQLite LIKE
               // with no wildcards is an equality test that ignores ASCII case. fetchCourceList
               // saves every row as "ongoing", so straight after the first download this tab lists
               // the same modules as All.
               generalcource_items= new Select().from(Coursemodules.class).where("course_id = ? AND module_type LIKE 'ongoing' ", selected_cource.optString("course_id")).execute();
               listAllCource();
           }
       });
       ((TextView) parentview.findViewById(R.id.compleatedtab_click)).setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {

               ((TextView) parentview.findViewById(R.id.alltab_click)).setTextColor(Color.parseColor("#767676"));
               ((TextView) parentview.findViewById(R.id.ongoingtab_click)).setTextColor(Color.parseColor("#767676"));
               ((TextView) parentview.findViewById(R.id.compleatedtab_click)).setTextColor(Color.parseColor("#767676"));
               ((TextView) parentview.findViewById(R.id.compleatedtab_click)).setTextColor(Color.parseColor("#da6f2a"));

               // The Completed tab keeps rows marked 'completed'. If none match, listAllCource
               // clears both containers and the screen shows no modules.
               generalcource_items= new Select().from(Coursemodules.class).where("course_id = ? AND module_type LIKE 'completed' ", selected_cource.optString("course_id")).execute();
               listAllCource();
           }
       });

        // getString throws if course_name is missing. The exception is only printed, and the title
        // keeps the text from the layout.
        if(selected_cource!=null){
            try {
                ((TextView) parentview.findViewById(R.id.cource_name_gose)).setText(selected_cource.getString("course_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Any stored row of the chosen course counts as a filled cache. The server is asked only
        // when that course has no rows.
        generalcource_items= new Select().from(Coursemodules.class).where("course_id = ?", selected_cource.optString("course_id")).execute();
        // For example, 5 stored rows are drawn at once and no request is sent. 0 rows start a
        // download.
        if(generalcource_items.size()>0){
            listAllCource();
        }else {
            fetchCourceList();
        }

    }

    /**
     * Posts the course id as a JSON string in the form field data_json. Each returned module is
     * saved as a Coursemodules row marked "ongoing" at 0 percent, and then the list is redrawn.
     * selected_cource must be non-null before this runs.
     */
    private void fetchCourceList() {
        // The bar stays visible until one of the two network callbacks hides it.
        if(progressBar3!=null)
            progressBar3.setVisibility(View.VISIBLE);
        if(getActivity()!=null){
            user_id=((StudentNavigationActivity) getActivity()).userobject.userid;
        }
        postJson = new JSONObject();
        try {
            // getString turns a numeric id into text, so course_id 12 is sent as data_json =
            // {"course_id":"12"}. A missing key is only printed, and the body then holds an empty
            // object.
            postJson.put("course_id",selected_cource.getString("course_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // setTag labels the request so that AndroidNetworking can cancel it by tag. HIGH priority
        // places it ahead of lower-priority queued requests.
        AndroidNetworking.post("https://coaching.example/app_demo/bccappscoursemodules")
                .addBodyParameter("data_json",postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if(progressBar3!=null)
                            progressBar3.setVisibility(View.GONE);
                        try {
                            // The response must hold a "modules" array. If the key is missing, a
                            // JSONException is thrown, nothing is saved and the list is not
                            // redrawn.
                            JSONArray jsonArray=response.getJSONArray("modules");
                            for(int i=0;i<jsonArray.length();i++){
                                Coursemodules coursemodules=new Coursemodules();
                                // The id arrives as text and is parsed to int. A non-numeric value
                                // throws NumberFormatException, which the JSONException handler
                                // below does not catch.
                                coursemodules.course_id=Integer.parseInt(jsonArray.getJSONObject(i).getString("course_id"));
                                // The whole module object is stored as text. listAllCource parses
                                // it again for the name, the id and course_module_links_to.
                                coursemodules.modules_json=jsonArray.getJSONObject(i).toString();
                                coursemodules.user_id=user_id;
                                coursemodules.module_type="ongoing";
                                coursemodules.module_complete_percent="0";
                                coursemodules.total_subunit=0;
                                // Rows are saved one at a time. If a later module fails to parse,
                                // the rows saved before it remain, so the next visit finds a
                                // non-empty table and does not fetch again.
                                coursemodules.save();
                            }
                            // Setting the list to null makes listAllCource reload the course's rows,
                            // which includes the rows just saved.
                            generalcource_items= null;
                            listAllCource();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only the progress bar is hidden. Nothing was saved, so the next time the
                    // fragment opens, the empty table triggers the request again.
                    @Override
                    public void onError(ANError error) {
                        // handle error
                        if(progressBar3!=null)
                            progressBar3.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Rebuilds general_cources from generalcource_items. Index i fills row_one and index i+1 fills
     * row_two of one inflated layout. With 5 items the loop runs for i = 0, 2 and 4 and gives
     * three layouts, and the last one shows only row_one. ilt_cources is emptied but not filled
     * here.
     */
    private void listAllCource() {
        if(generalcource_items==null)
            generalcource_items= new Select().from(Coursemodules.class).where("course_id = ?", selected_cource.optString("course_id")).execute();
        // Clearing first stops a tab switch from appending to the rows already drawn.
        general_cources.removeAllViews();
        ilt_cources.removeAllViews();
        // each inflated row shows two modules side by side
        for(int i=0;(i<generalcource_items.size());i=i+2){
            // With no activity, no rows are inflated, but the containers have already been
            // emptied.
            if(getActivity()!=null){
                View inflated=getActivity().getLayoutInflater().inflate(R.layout.cource_layourt_rows,null,false);
                try {
                    Coursemodules coursemodules=generalcource_items.get(i);
                    // If any of the four keys read next is missing, the outer catch skips this
                    // whole layout, both modules included.
                    JSONObject jsonObject=new JSONObject(generalcource_items.get(i).modules_json);
                    String module_name=jsonObject.getString("course_module_name");
                    String module_id=jsonObject.getString("course_module_id");
                    String course_name=jsonObject.getString("course_name");
                    String course_id=jsonObject.getString("course_id");
                    String module_type=coursemodules.module_type;
                    String cource_images="";
                    try{
                        // The row-one picture comes from the selected course. Row two reads
                        // course_picture from its own module JSON and keeps this course picture
                        // when the module lacks that key.
                        cource_images=selected_cource.getString("course_picture");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The tag carries the module JSON, so the listener reads the tapped row's data
                    // rather than loop variables that change on later passes.
                    inflated.findViewById(R.id.row_one).setTag(jsonObject);
                    inflated.findViewById(R.id.row_one).setVisibility(View.VISIBLE);
                    inflated.findViewById(R.id.row_one).setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View view) {
                            JSONObject jsonObject=(JSONObject)view.getTag();
                            // The module id is stored and the chapter is reset to "0" before
                            // navigating, so the next screen starts at chapter zero. commit writes
                            // synchronously before the screen opens.
                            if(getActivity()!=null){
                                try {
                                    ((StudentNavigationActivity)getActivity()).sharedPref.edit().putString("selected_module_id",""+jsonObject.getString("course_module_id")).commit();
                                } catch (JSONException e) {
                                }
                            }
                            if(getActivity()!=null){
                                ((StudentNavigationActivity)getActivity()).sharedPref.edit().putString("selected_chapter_id","0").commit();
                            }
                            // When the key is missing, the exception is printed and
                            // course_links_to keeps the value from an earlier tap.
                            try {
                                course_links_to=jsonObject.getString("course_module_links_to");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                course_module_id=jsonObject.getString("course_module_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if(getActivity()!=null){
                                ((StudentNavigationActivity)getActivity()).course_module_id=course_module_id;
                            }
                            // The link value is compared ignoring case. "1" opens
                            // openSelectedCource, "2" opens openSelectedModuleToUnit and "3" opens
                            // openSubunitModuleDirect. "0" or any other value does nothing.
                            if(course_links_to.equalsIgnoreCase("0")){

                            }if(course_links_to.equalsIgnoreCase("2")){
                                ((StudentNavigationActivity)getActivity()).openSelectedModuleToUnit((JSONObject) view.getTag(),"N");
                            }if(course_links_to.equalsIgnoreCase("1")){
                                ((StudentNavigationActivity)getActivity()).openSelectedCource((JSONObject) view.getTag(),"N");
                            }
                            if(course_links_to.equalsIgnoreCase("3")){
                                ((StudentNavigationActivity)getActivity()).openSubunitModuleDirect((JSONObject) view.getTag(),"N");
                            }

                        }
                    });

                    ((TextView)inflated.findViewById(R.id.cource_name_one)).setText(module_name);
                    // Glide.with(this) ties the load to this fragment's lifecycle.
                    // circleCropTransform crops the picture to a circle.
                    Glide.with(this)
                            .load(cource_images)
                            .apply(RequestOptions.circleCropTransform())
                            .into(((ImageView)inflated.findViewById(R.id.cource_image_one)));
                    try {
                        // The null check only catches a stored null entry. Past the end of the
                        // list, get throws IndexOutOfBoundsException, which the catch below
                        // handles.
                        if(generalcource_items.get(i+1)!=null) {
                            coursemodules = generalcource_items.get(i + 1);
                            jsonObject = new JSONObject(generalcource_items.get(i + 1).modules_json);
                            module_name = jsonObject.getString("course_module_name");
                            course_name = jsonObject.getString("course_name");
                            course_id = jsonObject.getString("course_id");
                            try {
                                cource_images = jsonObject.getString("course_picture");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            module_type = coursemodules.module_type;
                            // Row two is wired exactly like row one, using its own module JSON as
                            // the tag.
                            inflated.findViewById(R.id.row_two).setTag(jsonObject);
                            inflated.findViewById(R.id.row_two).setVisibility(View.VISIBLE);
                            inflated.findViewById(R.id.row_two).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    JSONObject jsonObject = (JSONObject) view.getTag();
                                    if (getActivity() != null) {
                                        try {
                                            ((StudentNavigationActivity) getActivity()).sharedPref.edit().putString("selected_module_id", "" + jsonObject.getString("course_module_id")).commit();
                                        } catch (JSONException e) {
                                        }
                                    }
                                    if (getActivity() != null) {
                                        ((StudentNavigationActivity) getActivity()).sharedPref.edit().putString("selected_chapter_id", "0").commit();
                                    }
                                    try {
                                        course_links_to=jsonObject.getString("course_module_links_to");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        course_module_id=jsonObject.getString("course_module_id");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if(getActivity()!=null){
                                        ((StudentNavigationActivity)getActivity()).course_module_id=course_module_id;
                                    }
                                    // This uses the same dispatch on course_module_links_to as row
                                    // one.
                                    if(course_links_to.equalsIgnoreCase("0")){

                                    }if(course_links_to.equalsIgnoreCase("2")){
                                        ((StudentNavigationActivity)getActivity()).openSelectedModuleToUnit((JSONObject) view.getTag(),"N");
                                    }if(course_links_to.equalsIgnoreCase("1")){
                                        ((StudentNavigationActivity)getActivity()).openSelectedCource((JSONObject) view.getTag(),"N");
                                    }if(course_links_to.equalsIgnoreCase("3")){
                                        ((StudentNavigationActivity)getActivity()).openSubunitModuleDirect((JSONObject) view.getTag(),"N");
                                    }
                                }
                            });

                            ((TextView) inflated.findViewById(R.id.cource_name_two)).setText(module_name);
                            Glide.with(this)
                                    .load(cource_images)
                                    .apply(RequestOptions.circleCropTransform())
                                    .into(((ImageView) inflated.findViewById(R.id.cource_image_two)));
                        }
                    }catch (IndexOutOfBoundsException e){
                        // odd count: the last row has no second module
                    }
                    // The layout is added only after both halves are filled. A JSONException from
                    // the second module skips to the outer catch, so neither module of this pair
                    // is shown.
                    general_cources.addView(inflated);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    private void logAndToast(String s) {
        // The message is logged under the tag StudentCourceModule and shown as a short toast. "" +
        // s turns a null message into the text "null".
        Log.i("StudentCourceModule", "StudentCourceModule: " + s);
        Toast.makeText(getActivity(), "" + s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDetach() {
        super.onDetach();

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
