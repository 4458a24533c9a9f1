/*
 * Shows a PDF manual chosen by the stored user's role in a PDFView, and downloads it first when it
 * is not already on disk. onActivityCreated reads the first stored User, parses its detailsjson
 * and takes user_role_id both for the POST body and for the expected local path in manual_file. It
 * then either loads that file at once or posts to the manual endpoint; a success reply passes the
 * returned URL to downloadManualPdf, which saves the file and then loads manual_file. The progress
 * bar is shown while a request is pending and hidden again on every response, completion or error.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.barteksc.pdfviewer.PDFView;
import com.galteria.brightcareercoaching.MainApplicationClass;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualFragment extends Fragment {

    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View parentview;
    private MainApplicationClass appCtx;
    /**
     * Expected local path of this role's manual, set in onActivityCreated and read again when a
     * download completes.
     */
    private File manual_file;
    private ProgressBar progressBar;
    private PDFView pdfView;
    /**
     * Looked up from R.id.progressBar in onActivityCreated; every visibility change checks it for
     * null first.
     */
    private ProgressBar progressbar;
    private User userobject;
    /**
     * Request body sent as the data_json form field, holding only user_type.
     */
    private JSONObject postJson;
    /**
     * Parsed user details; user_role_id from here names the request's user_type, the local file
     * and the downloaded file.
     */
    private JSONObject detailsjson;

    private OnFragmentInteractionListener mListener;

    public ManualFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings as fragment arguments, so onCreate can read them back whenever the
     * fragment is created from them.
     */
    public static ManualFragment newInstance(String param1, String param2) {
        ManualFragment fragment = new ManualFragment();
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
        parentview= inflater.inflate(R.layout.fragment_manual_fragement, container, false);
        // The host is cast to StudentNavigationActivity, so this fragment must live in that
        // activity; showmenu runs on every view creation.
        if(getActivity()!=null){
            ((StudentNavigationActivity)getActivity()).showmenu();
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

        // Only the first stored User row is used; the list is checked for size before it is read.
        List<User> users = new Select().from(User.class).execute();
        if(users.size()>=1){
             userobject = users.get(0);
        }

        // The application object supplies privatefolder, the base of both the local path and the
        // download directory.
        appCtx = (MainApplicationClass) getActivity().getApplication();
        progressbar = parentview.findViewById(R.id.progressBar);
        pdfView = parentview.findViewById(R.id.pdfView);

        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For a role id of "3" this builds {"user_type":"3"}.
        postJson = new JSONObject();
        try {
            postJson.put("user_type", detailsjson.getString("user_role_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // For role "3" this is "<lowercased private folder>/.LMSFOLDER/manual_pdf_3.pdf". The
            // folder and name must match what downloadManualPdf is given, because the
            // download-complete handler reopens this File, not the one it saved.
            manual_file = new File(appCtx.privatefolder.getAbsolutePath().toLowerCase() + "/.LMSFOLDER/manual_pdf_"+detailsjson.getString("user_role_id")+".pdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }



        // With a local copy the manual is shown with no network call; the null check covers a
        // missing user_role_id, which leaves manual_file unset.
        if(manual_file!=null && manual_file.exists()){
            if(progressbar!=null){progressbar.setVisibility(View.GONE);}
            // Pages scroll vertically from page 0, with swipe and double-tap zoom on and no scroll
            // handle.
            pdfView.fromFile(manual_file)
                    .enableSwipe(true) // allows to block changing pages using swipe
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                    .password(null)
                    .scrollHandle(null)
                    .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                    .spacing(0)
                    // spacing between pages in dp. To define spacing color, set view background
                    .load();
        }
        else {
            if(progressbar!=null){progressbar.setVisibility(View.VISIBLE);}
            // The reply is expected to hold a success flag and, under "response", the URL of the
            // PDF.
            AndroidNetworking.post("https://lms.example/demo_app/manual")
                    .addBodyParameter("data_json",postJson.toString().trim())
                    .setTag("test")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if(progressbar!=null){progressbar.setVisibility(View.GONE);}
                            try {
                                // Only a success value of "1", in any case, starts the download;
                                // any other value just hides the bar and shows nothing.
                                if (response.getString("success").equalsIgnoreCase("1")) {
                                    // The file name is built the same way as manual_file, so
                                    // the saved file is the one checked on completion.
                                    downloadManualPdf(response.getString("response"),"manual_pdf_"+detailsjson.getString("user_role_id")+".pdf");

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(ANError error) {
                            // A failed request only hides the bar; no message is shown to the
                            // user.
                            if(progressbar!=null){progressbar.setVisibility(View.GONE);}
                        }
                    });
        }

    }
    /**
     * Saves string_url as filename inside the lowercased private folder's .LMSFOLDER directory,
     * then displays manual_file if it now exists.
     */
    private void downloadManualPdf(String string_url, String filename) {
        if(progressbar!=null){progressbar.setVisibility(View.VISIBLE);}
        // The target directory is lowercased the same way as manual_file's path, so both name the
        // same folder.
        AndroidNetworking.download(string_url,appCtx.privatefolder.getAbsolutePath().toLowerCase()+"/.LMSFOLDER",filename)
                .setTag("downloadTest")
                .setPriority(Priority.HIGH)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    // Progress updates are ignored; the bar just stays visible until completion or
                    // error.
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        if(progressbar!=null){progressbar.setVisibility(View.GONE);}
                        // Uses the same viewer settings as the local-file branch above.
                        if(manual_file!=null && manual_file.exists()){
                            pdfView.fromFile(manual_file)
                                    .enableSwipe(true) // allows to block changing pages using swipe
                                    .swipeHorizontal(false)
                                    .enableDoubletap(true)
                                    .defaultPage(0)
                                    .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                                    .password(null)
                                    .scrollHandle(null)
                                    .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                                    .spacing(0)
                                    // spacing between pages in dp. To define spacing color, set view background
                                    .load();
                        }

                    }
                    @Override
                    public void onError(ANError error) {
                        // A failed download only hides the bar; manual_file stays absent, so the
                        // next time the view is created the manual is requested again.
                        if(progressbar!=null){progressbar.setVisibility(View.GONE);}

                    }
                });
    }

    /**
     * Logs the text under the tag "Report" and shows it as a short toast; the ""+ concatenation
     * turns a null report into "null".
     */
    private void showReport(String report){
        Log.i("Report","Report:"+report);
        Toast.makeText(getActivity(), ""+report, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener reference on detach, so the fragment no longer holds on to it.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public void onButtonPressed(Uri uri) {
    }
}
