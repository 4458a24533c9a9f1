/*
 * Shows a student's downloaded chapter PDF and records how far they have read in the local
 * ActiveAndroid database. The host first hands over the chapter through setCoursesubunit.
 * onActivityCreated then fills the header labels from the first stored User and the matching
 * Coursegeneral row. It restores the last page read from an existing CourceFileLog row and opens
 * the PDF at that page. On each page change the chapter's completion percent is raised and the log
 * row is written with is_syncked "0". The chapter is marked completed near the last page, using
 * the page count that the load callback stores in total_number_ofpages.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.google.android.material.button.MaterialButton;
import com.galteria.brightcareercoaching.MainApplicationClass;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.dbmodels.CourceFileLog;
import com.galteria.brightcareercoaching.dbmodels.Coursechapteractivity;
import com.galteria.brightcareercoaching.dbmodels.Coursegeneral;
import com.galteria.brightcareercoaching.dbmodels.Coursesubunit;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass that shows a chapter's PDF and logs
 * the reading progress.
 * Use the {@link StudentChapterUnitPDFFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StudentChapterUnitPDFFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * decripted is the file handed to the PDF viewer, built from the chapter's
     * downloaded_file_location in onActivityCreated.
     */
    private java.io.File decripted,direct,pdf_file;
    /**
     * current_user_id, current_cource_id and current_chapter_id together form the key used to find
     * this reader's CourceFileLog row; current_log_date is today's date as yyyy-MMM-dd, and
     * pdf_count holds the page count read right after load() is called.
     */
    private String pdf_count,current_user_id,current_log_date,current_cource_id,current_chapter_id,current_storage_id;
    private String mParam1;
    /**
     * Both objects are parsed from the stored User in onActivityCreated and stay null if their
     * JSON fails to parse.
     */
    private JSONObject detailsjson,student_data;
    private String mParam2,absolutepath;
    private OnFragmentInteractionListener mListener;
    private ImageView back_btn;
    private View parentview;
    private PDFView pdfView;
    private User userobject;
    private JSONArray jsonArray;
    private MainApplicationClass appCtx;
    /**
     * The log row written on page changes; it is taken from the query made when the view opens, or
     * created on the first logged page when no row exists.
     */
    private CourceFileLog courceFileLogObject;
    private List<Coursechapteractivity> coursechapteractivity_lists;
    private JSONObject postJson;
    private Coursegeneral coursegeneral_object;
    /**
     * The chapter being read, set through setCoursesubunit; onActivityCreated reads course_id,
     * chapter_id and downloaded_file_location from it, and the page listener mutates and saves
     * this same object.
     */
    private Coursesubunit coursechapterdetails;
    private List<CourceFileLog> CourceFileLog_item;
    private MaterialButton startactivity;
    /**
     * current_view_pages is the furthest zero-based page index logged so far, and its starting
     * value is the page the viewer opens at; it only moves forward because the listener updates it
     * just when the new page is not behind it.
     */
    private int current_view_pages,current_unit_id;
    /**
     * Stays 0 until loadComplete reports the real count, so page changes before that take the
     * fallback branches that depend on a positive total.
     */
    private int total_number_ofpages=0;
    public StudentChapterUnitPDFFragment() {
        // Required empty public constructor
    }
    /**
     * Both are reset to zero in onActivityCreated.
     */
    private int video_view_time,video_total_time;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StudentChapterUnitPDFFragment.
     */
    public static StudentChapterUnitPDFFragment newInstance(String param1, String param2) {
        // The two strings are kept in the arguments Bundle, so they survive the fragment being
        // recreated. The chapter to show is passed separately through setCoursesubunit.
        StudentChapterUnitPDFFragment fragment = new StudentChapterUnitPDFFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads back the two strings that newInstance stored in the arguments Bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The inflated root is kept in parentview because onActivityCreated looks up every child view
     * through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.parentview = inflater.inflate(R.layout.fragment_student_unitpdf, container, false);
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

    /**
     * Runs after the view exists, so every findViewById on parentview here succeeds against the
     * inflated layout; coursechapterdetails must already be set, since it is dereferenced below.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.appCtx = (MainApplicationClass) getActivity().getApplication();
        if(getActivity()!=null){
            // The cast requires the host to be StudentNavigationActivity; any other host throws
            // ClassCastException here.
            String course_module_name=((StudentNavigationActivity)getActivity()).course_module_name;
            TextView cource_module_name_tv=(TextView) this.parentview.findViewById(R.id.cl1);
            cource_module_name_tv.setText(course_module_name);
        }

        // Uses the first User row found; with an empty table, get(0) throws
        // IndexOutOfBoundsException.
        List<User> userobject_list=new Select().from(User.class).execute();
        this.userobject=userobject_list.get(0);



        // On a parse failure the exception is only printed, leaving detailsjson null, which the
        // center-name block checks for.
        try {
            this.detailsjson=new JSONObject(this.userobject.detailsjson);
        }catch (JSONException jsonexp) {
            jsonexp.printStackTrace();
        }

        try {
            this.student_data=new JSONObject(this.userobject.student_data);
        }catch (JSONException jsonexp) {
            jsonexp.printStackTrace();
        }
        // The course id is turned into a string for the query, and get(0) needs at least one
        // matching Coursegeneral row.
        List<Coursegeneral> coursegeneral_object_list=new Select().from(Coursegeneral.class).where("course_id  = ?",""+coursechapterdetails.course_id).execute();
        coursegeneral_object=coursegeneral_object_list.get(0);

        try {
            JSONObject course_details = new JSONObject(coursegeneral_object.course_json);
            String course_name = course_details.getString("course_name");
            TextView year_cource_tv=(TextView) this.parentview.findViewById(R.id.cource_name);
            year_cource_tv.setText(course_name);
        }catch (JSONException jsonexp) {
            jsonexp.printStackTrace();
        }

        // Skips the center label when the user details could not be parsed.
        try {
            if(detailsjson!=null){
                TextView center_name_tv=(TextView) this.parentview.findViewById(R.id.center_name);
                center_name_tv.setText(detailsjson.getString("center_name"));
            }

        } catch (JSONException jsonexp) {
            jsonexp.printStackTrace();
        }

        try {
            TextView trainername_tv=(TextView) this.parentview.findViewById(R.id.trainername);
            trainername_tv.setText(this.student_data.getString("trainer_name"));
        } catch (JSONException jsonexp) {
            jsonexp.printStackTrace();
        }


        // The MMM pattern gives the month as an abbreviated name in the default locale, so the
        // stored log date text depends on the device locale.
        Calendar current_date_full=Calendar.getInstance();
        Date today = current_date_full.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MMM-dd");
        String date_sending_in_req = formatter.format(today);

        this.current_user_id=this.userobject.userid;
        this.current_unit_id=11;
        this.current_log_date=date_sending_in_req;
        current_view_pages=0;
        this.current_cource_id=""+this.coursechapterdetails.course_id;
        this.current_chapter_id=""+this.coursechapterdetails.chapter_id;
        // New log rows start with this "0" storage id, but it is replaced by the host's
        // current_storage_id whenever the fragment is attached.
        this.current_storage_id="0";
        this.current_log_date=date_sending_in_req;
        this.current_view_pages=0;

        this.video_view_time=0;
        this.video_total_time=0;

        back_btn=(ImageView) parentview.findViewById(R.id.back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity()!=null){
                    ((StudentNavigationActivity)getActivity()).onBackPressed();
                }

            }
        });
        // The start-activity button is looked up only to hide it; nothing in this view makes it
        // visible again.
        startactivity=(MaterialButton) parentview.findViewById(R.id.startactivity);
        startactivity.setVisibility(View.INVISIBLE);
        // Looks up an existing progress row for this user, course and chapter, so that reading
        // resumes where it stopped.
        this.CourceFileLog_item =new Select().from(CourceFileLog.class).where("userid = ? and current_cource_id = ? and current_chapter_id = ?   ", this.current_user_id,
                this.current_cource_id,this.current_chapter_id).execute();

        // Resumes from the stored page, so a saved pdfpagesread of "4" opens the viewer at the
        // fifth page; a value that is not an integer makes parseInt throw NumberFormatException.
        if(this.CourceFileLog_item.size()>0){
            this.courceFileLogObject=this.CourceFileLog_item.get(0);
            this.current_view_pages=Integer.parseInt(courceFileLogObject.pdfpagesread);
        }else {
            this.current_view_pages=0;
        }
        decripted = new File(this.coursechapterdetails.downloaded_file_location);
        pdfView = (PDFView) this.parentview.findViewById(R.id.pdfView);

        pdfView.fromFile(decripted)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // Queried again on every page change, so once the first change inserts a
                        // row, later changes take the update branch.
                        CourceFileLog_item =new Select().from(CourceFileLog.class).where("userid = ? and current_cource_id = ? and current_chapter_id = ?   ", current_user_id,
                                current_cource_id,current_chapter_id).execute();
                        // The zero-based page becomes one-based for the percent, so page index 4
                        // of 10 pages gives 5/10*100 = 50; the stored percent is replaced only by
                        // a higher value, so going back never lowers it.
                        float pdf_page =(float) page+1;
                        if(pdf_page>=1){
                            float pdf_percent_done =pdf_page/((float) pageCount)*(float)100;
                            if(coursechapterdetails.complete_percent<pdf_percent_done){
                                coursechapterdetails.complete_percent=pdf_percent_done;
                                coursechapterdetails.save();
                            }

                        }
                        // Only a page at or beyond the furthest one logged writes anything; with
                        // current_view_pages at 6, moving back to page 3 skips logging entirely.
                        if((current_view_pages<=page)){
                            current_view_pages=page;

                            // The update branch reuses courceFileLogObject as set when the view
                            // opened or by an earlier insert, and overwrites every field on it.
                            if(CourceFileLog_item.size()>0){
                                courceFileLogObject.userid=current_user_id;
                                courceFileLogObject.current_cource_id=current_cource_id;
                                courceFileLogObject.current_chapter_id=current_chapter_id;
                                if(getActivity() != null) {
                                    courceFileLogObject.module_id = ((StudentNavigationActivity) getActivity()).course_module_id;
                                }
                                if(getActivity() != null) {
                                    courceFileLogObject.current_storage_id = ((StudentNavigationActivity) getActivity()).current_storage_id;
                                }
                                if(getActivity() != null) {
                                    courceFileLogObject.current_sub_unit_id = ((StudentNavigationActivity) getActivity()).current_sub_unit_id;
                                }

                                // current_unit_id is written as "0" here, not from the
                                // current_unit_id field.
                                courceFileLogObject.current_unit_id="0";
                                courceFileLogObject.pdfpagesread=""+current_view_pages;
                                courceFileLogObject.logdate=""+current_log_date;
                                // Page data is stored in the media fields: the seek position is
                                // the page index and the duration is the total page count.
                                courceFileLogObject.media_seek=""+current_view_pages;
                                // With 10 pages and index 7, the remaining count is 10-7 = 3;
                                // before the count is known, the current index itself is stored
                                // instead.
                                if(total_number_ofpages>=1){
                                    courceFileLogObject.media_seek_remain = "" +(total_number_ofpages-current_view_pages);
                                } else {
                                    courceFileLogObject.media_seek_remain = "" +current_view_pages;
                                }
                                courceFileLogObject.media_duration=""+total_number_ofpages;
                                courceFileLogObject.media_type = "" +1;
                                courceFileLogObject.is_book_marked="2";
                                try {
                                    courceFileLogObject.user_type=detailsjson.getString("user_role_id");
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                                try {
                                    courceFileLogObject.center_id=detailsjson.getString("center_id");
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }

                                // Each save resets the sync flag to "0", whatever it held before.
                                courceFileLogObject.is_syncked="0";
                                // Negative or zero remainders are written as "0", so
                                // media_seek_remain never holds a negative number.
                                if(Integer.parseInt(courceFileLogObject.media_seek_remain)<=0){
                                    courceFileLogObject.media_seek_remain="0";
                                }
                                courceFileLogObject.save();
                                // Completion is decided by the page count minus the zero-based index:
                                // 1 or less means the last page is shown.
                                if((total_number_ofpages-current_view_pages)<=1){
                                    coursechapterdetails.is_completed=1;
                                    coursechapterdetails.save();
                                }
                            } else {
                                // Runs when no row exists yet, and builds one with the same fields
                                // as the update branch.
                                courceFileLogObject =new CourceFileLog();
                                courceFileLogObject.userid=current_user_id;
                                courceFileLogObject.current_cource_id=current_cource_id;
                                courceFileLogObject.current_chapter_id=current_chapter_id;
                                // This "0" default is overwritten a few lines below by the host's
                                // storage id when the fragment is attached.
                                courceFileLogObject.current_storage_id=current_storage_id;
                                courceFileLogObject.pdfpagesread=""+current_view_pages;
                                courceFileLogObject.logdate=""+current_log_date;
                                courceFileLogObject.media_seek=""+current_view_pages;
                                if(total_number_ofpages>=1){
                                    courceFileLogObject.media_seek_remain = "" +(total_number_ofpages-current_view_pages);
                                } else {
                                    courceFileLogObject.media_seek_remain = "" +current_view_pages;
                                }

                                courceFileLogObject.media_duration=""+total_number_ofpages;
                                if(getActivity() != null) {
                                    courceFileLogObject.module_id = ((StudentNavigationActivity) getActivity()).course_module_id;
                                }
                                if(getActivity() != null) {
                                    courceFileLogObject.current_storage_id = ((StudentNavigationActivity) getActivity()).current_storage_id;
                                }
                                if(getActivity() != null) {
                                    courceFileLogObject.current_sub_unit_id = ((StudentNavigationActivity) getActivity()).current_sub_unit_id;
                                }
                                courceFileLogObject.current_unit_id="0";
                                courceFileLogObject.media_type="" +1;
                                courceFileLogObject.is_book_marked="2";
                                try {
                                    courceFileLogObject.user_type=detailsjson.getString("user_role_id");
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                                try {
                                    courceFileLogObject.center_id=detailsjson.getString("center_id");
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                                courceFileLogObject.is_syncked="0";
                                if(Integer.parseInt(courceFileLogObject.media_seek_remain)<=0){
                                    courceFileLogObject.media_seek_remain="0";
                                }
                                courceFileLogObject.save();
                                // With 10 pages, index 9 gives 10-9 = 1, so the chapter is marked
                                // completed on the last page; while total_number_ofpages is still
                                // 0, the difference is 0 minus the index, which is at most 1, so
                                // completion is set as well.
                                if((total_number_ofpages-current_view_pages)<=1){
                                    coursechapterdetails.is_completed=1;
                                    coursechapterdetails.save();
                                }
                            }





                        }




                    }
                })
                .defaultPage(current_view_pages)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        // Stores the page count that the remaining-pages and completion checks in
                        // the page listener rely on.
                        total_number_ofpages=nbPages;

                    }
                })
                .load();
        // Read straight after load() returns, separately from the count that loadComplete stores
        // in total_number_ofpages.
        this.pdf_count=""+pdfView.getPageCount();



    }
    private void showMessage(String message){

        // Concatenating with an empty string means a null message is shown as the text "null"
        // instead of failing.
        Toast.makeText(getActivity(),""+message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
    @Override
    public void onResume() {
        super.onResume();


    }
    @Override
    public void onPause() {
        super.onPause();





    }



    /**
     * Must be called before the fragment's activity is created, because onActivityCreated
     * dereferences this object at once; the reference is kept, not copied, so progress saves
     * update the caller's object.
     */
    public void setCoursesubunit(Coursesubunit coursechapterdetails){
        this.coursechapterdetails=coursechapterdetails;

    }

    /**
     * Interface for passing interaction events from this fragment
     * to its host.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Hosts receive a Uri through this when onButtonPressed is called and a listener is set.
         */
        void onFragmentInteraction(Uri uri);
    }
}
