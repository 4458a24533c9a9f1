/*
 * Offers two units, a PDF and a video, each behind a button that starts a background download into
 * a .LMSFOLDER folder under the app's private folder. A click checks for the target file. When the
 * file is absent, the button is swapped for a progress view, this fragment registers itself with
 * the CustomModel singleton, and the DownloadFS service starts with the URL, type, folder and file
 * name. The service's result comes back through stateChanged, which restores the buttons, and
 * onDetach unregisters the fragment. When the file already exists, a click does nothing.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galteria.brightcareercoaching.MainApplicationClass;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.downloadsercice.CustomModel;
import com.galteria.brightcareercoaching.downloadsercice.DownloadFS;

import java.io.File;

public class StudentChapterUnitFragment extends Fragment implements CustomModel.OnCustomStateListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View parentview;
    private OnFragmentInteractionListener mListener;
    /**
     * The application object, cast so that its privatefolder can be read. It is set in
     * onActivityCreated, before any click can run.
     */
    private MainApplicationClass appCtx;
    private File direct;
    private File pdf_file;
    private File video_file;
    private String absolutepath;

    public StudentChapterUnitFragment() {
        // Required empty public constructor
    }

    public static StudentChapterUnitFragment newInstance(String param1, String param2) {
        StudentChapterUnitFragment fragment = new StudentChapterUnitFragment();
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

    /**
     * The root is kept because the click handlers and stateChanged look up their views through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
      return parentview=  inflater.inflate(R.layout.fragment_student_chapterunit, container, false);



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

        appCtx=(MainApplicationClass)getActivity().getApplication();
        parentview.findViewById(R.id.unit1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole path is lowercased before /.LMSFOLDER is added, the same way
                // downloadPdfAndView builds it, so the file checked here lies in the folder the
                // service is told to use. Example: /Data/App becomes /data/app/.LMSFOLDER.
                direct = new File(appCtx.privatefolder.getAbsolutePath().toLowerCase() + "/.LMSFOLDER");
                absolutepath = direct.getAbsolutePath().toString();
                pdf_file = new File(absolutepath, "encripted");
                // The name encripted must match file_name in downloadPdfAndView. Once that file
                // exists, the button no longer starts a download.
                if (!pdf_file.exists()) {
                    // The button stays hidden until stateChanged reports back, so a second tap
                    // cannot start a second download.
                    parentview.findViewById(R.id.unit1).setVisibility(View.GONE);
                    parentview.findViewById(R.id.progressunit1).setVisibility(View.VISIBLE);
                    downloadPdfAndView("");
                }

            }
        });
        parentview.findViewById(R.id.unit2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                direct = new File(appCtx.privatefolder.getAbsolutePath().toLowerCase() + "/.LMSFOLDER");
                absolutepath = direct.getAbsolutePath().toString();


                video_file = new File(absolutepath, "encriptedvi");
                if (!video_file.exists()) {
                    parentview.findViewById(R.id.unit2).setVisibility(View.GONE);
                    parentview.findViewById(R.id.progressunit2).setVisibility(View.VISIBLE);
                    downloadVideoAndView("");
                }

            }
        });
    }



    @Override
    public void onDetach() {
        super.onDetach();
        // The singleton lets go of this fragment; a later download result is dropped.
        CustomModel.getInstance().setListener(null);
    }

    @Override
    public void stateChanged(String status, String type) {
        // Status and type are compared without regard to case. done with pdf restores only the PDF
        // button, done with video restores only the video button, and any other status or type
        // restores both.
        if (status.equalsIgnoreCase("done") && type.equalsIgnoreCase("pdf")) {
            // After detach there is no activity, and the views are left alone.
            if (getActivity() != null) {
                parentview.findViewById(R.id.unit1).setVisibility(View.VISIBLE);
                parentview.findViewById(R.id.progressunit1).setVisibility(View.GONE);

            }
        } else if (status.equalsIgnoreCase("done") && type.equalsIgnoreCase("video")) {
            if (getActivity() != null) {
                parentview.findViewById(R.id.unit2).setVisibility(View.VISIBLE);
                parentview.findViewById(R.id.progressunit2).setVisibility(View.GONE);

            }
        }

        else if(getActivity() != null) {
            parentview.findViewById(R.id.unit1).setVisibility(View.VISIBLE);
            parentview.findViewById(R.id.progressunit1).setVisibility(View.GONE);
            parentview.findViewById(R.id.unit2).setVisibility(View.VISIBLE);
            parentview.findViewById(R.id.progressunit2).setVisibility(View.GONE);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    private void downloadPdfAndView(String curspath){

        File direct = new File(appCtx.privatefolder.getAbsolutePath().toLowerCase() + "/.LMSFOLDER");
        // mkdir creates only the last folder level, so privatefolder itself must already exist.
        if (!direct.exists())
            direct.mkdir();
        // Registered before the service starts, so the result of this download can reach
        // stateChanged.
        CustomModel.getInstance().setListener(this);
        Intent intent = new Intent(getActivity(), DownloadFS.class);
        Bundle bundle = new Bundle();

        bundle.putString("download_url","http://www.africau.edu/images/default/sample.pdf");

        bundle.putString("file_type", "pdf");
        bundle.putString("folder_path", direct.getAbsolutePath());
        bundle.putString("file_name", "encripted");
        // The service receives the action mstartForground together with the bundle holding the
        // four download values.
        intent.setAction("mstartForground");
        intent.putExtras(bundle);
        getActivity().startService(intent);

    }
    private void downloadVideoAndView(String curspath){

        File direct = new File(appCtx.privatefolder.getAbsolutePath().toLowerCase() + "/.LMSFOLDER");
        if (!direct.exists())
            direct.mkdir();
        // Same steps as the PDF path, with type video and file name encriptedvi, which is the name
        // the unit2 click checks for.
        CustomModel.getInstance().setListener(this);
        Intent intent = new Intent(getActivity(), DownloadFS.class);
        Bundle bundle = new Bundle();

        bundle.putString("download_url","https://www.radiantmediaplayer.com/media/bbb-360p.mp4");

        bundle.putString("file_type", "video");
        bundle.putString("folder_path", direct.getAbsolutePath());
        bundle.putString("file_name", "encriptedvi");
        intent.setAction("mstartForground");
        intent.putExtras(bundle);
        getActivity().startService(intent);

    }
    /**
     * Logs the message and shows it as a long toast.
     */
    private void showMessage(String message) {
        Log.i(" LogData ", "StudentChapterUnitFragment: "+message);
        Toast.makeText(getActivity(), ""+message, Toast.LENGTH_LONG).show();
    }
}
