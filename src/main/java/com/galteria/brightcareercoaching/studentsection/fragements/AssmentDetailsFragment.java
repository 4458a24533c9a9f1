/*
 * Shows one assignment's details, lets the student download the assignment's attached file and
 * open it in another app, and lets them pick a PDF or Word document and upload it with a comment.
 * onActivityCreated reads the first stored User row and the assignment JSON held by
 * selected_assignment, fills the text views and wires the back, download, browse and upload
 * buttons. The browse button leads to onActivityResult, which stores a readable local path in
 * filepath. The upload button checks filepath and the comment, then uploadFile calls
 * uploadStudentAssignment and animates the description. The upload response handlers restore the
 * button, hide the progress views and move the description back.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.data.mLog;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.mToast;
import com.galteria.brightcareercoaching.studentsection.Models.AssignmentModel;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.galteria.brightcareercoaching.supportclass.MyUtility;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssmentDetailsFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle key paired with ARG_PARAM1; newInstance writes both keys and onCreate reads them back
     * into mParam1 and mParam2.
     */
    private static final String ARG_PARAM2 = "param2";
    /**
     * Must be assigned by the caller before onActivityCreated runs, because its
     * assmentname.assignments string is parsed there as the assignment JSON.
     */
    public AssignmentModel selected_assignment;
    /**
     * detailsjson comes from the stored user and supplies userid and userprofileid for the upload;
     * assignment supplies the displayed fields, the download URL and file name, and assignment_id.
     */
    private JSONObject detailsjson,assignment,js1;
    View parentview;
    EditText comment;
    TextView desc;
    Intent intent;
    /**
     * Original attachment name reduced to its last path component; it is used both as the download
     * file name and to rebuild the downloaded file's path when the download completes.
     */
    String media_org_name;
    /**
     * Used unchanged as the download URL.
     */
    private String media_disk_path_relative;
    private String mParam1;
    private String mParam2;
    private User userobject;
    private OnFragmentInteractionListener mListener;
    /**
     * These MIME types are passed to the document picker as EXTRA_MIME_TYPES, so the picker offers
     * only PDF and Word files.
     */
    public static final String PDF = "application/pdf";
    public static final String DOC = "application/msword";
    public static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    TextView fileNameTV;
    /**
     * Starts empty and is set in onActivityResult; the upload button refuses to upload while it
     * equals the empty string.
     */
    private String filepath="";
    ProgressBar progressBar;
    TextView uploadingTV;
    /**
     * Sent with the picker intent and matched in onActivityResult to recognise the picker's
     * result.
     */
    private  static final int PICKFILE_REQUEST_CODE = 11;
    private static final String TAG="newtag";

    public AssmentDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AssmentDetailsFragment.
     */
    public static AssmentDetailsFragment newInstance(String param1, String param2) {
        // Both strings travel in the arguments Bundle, so they are still available when the system
        // recreates the fragment.
        AssmentDetailsFragment fragment = new AssmentDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentview=inflater.inflate(R.layout.fragment_assmentdetails_fragement, container, false);
        // The cast requires the host activity to be a StudentNavigationActivity.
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
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Takes the first User row in the local table; at least one row must exist, since get(0)
        // on an empty list throws.
        List<User> objects = new Select().from(User.class).execute();
        userobject=objects.get(0);
        // If parsing fails, detailsjson stays null.
        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parentview.findViewById(R.id.back_btn_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(getActivity()!=null){
                   ((StudentNavigationActivity)getActivity()).onBackPressed();
               }
            }
        });
        // A parse failure is ignored here and assignment keeps its previous value.
        try {
            assignment=new JSONObject(selected_assignment.assmentname.assignments);
        } catch (JSONException e) {

        }
        // Each field is read in its own try block, so a missing key leaves only that one view
        // unchanged.
        try {
            ((TextView)parentview.findViewById(R.id.title)).setText(assignment.getString("assignment_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            ((TextView)parentview.findViewById(R.id.trainer_name)).setText(assignment.getString("user_fullname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            ((TextView)parentview.findViewById(R.id.couse_name)).setText(assignment.getString("course_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The input pattern accepts one- or two-digit hours, minutes and seconds; the output
            // has an abbreviated month name, a two-digit day and a four-digit year.
            SimpleDateFormat date1=new SimpleDateFormat("yyyy-MM-dd H:m:s");
            SimpleDateFormat date2=new SimpleDateFormat("MMM dd, yyyy");
            String marks_given_date=assignment.getString("marks_given_date");
            Date marks_given = null;

            try {
                marks_given = date1.parse(marks_given_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If the date cannot be parsed, the view keeps the text from the layout.
            if(marks_given!=null) {
                marks_given_date = date2.format(marks_given);
                ((TextView)parentview.findViewById(R.id.assignmentdate)).setText(String.format("Assignment Creation Date ( %s )",marks_given_date));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            ((TextView)parentview.findViewById(R.id.textView13)).setText(assignment.getString("assignment_desc"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // desc refers to the same view that was given assignment_desc above; uploadFile and the
        // upload response slide it up and down.
        fileNameTV=parentview.findViewById(R.id.editText);
        comment=parentview.findViewById(R.id.editText3);
        desc=parentview.findViewById(R.id.textView13);
        uploadingTV=parentview.findViewById(R.id.uploadText);
        progressBar=parentview.findViewById(R.id.progressBar);
        // The attachment name and URL are read when the button is tapped, not when the screen is
        // built.
        parentview.findViewById(R.id.materialButton).setOnClickListener(v->{
            try {
                // Only the last path component is kept, so the file is written directly into the
                // app's external files directory.
                media_org_name=fileNameOnly(assignment.getString("media_org_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                media_disk_path_relative=assignment.getString("media_disk_path_relative");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The button stays hidden and progressBar5 stays visible until one of the download
            // callbacks runs.
            parentview.findViewById(R.id.materialButton).setVisibility(View.INVISIBLE);
            parentview.findViewById(R.id.progressBar5).setVisibility(View.VISIBLE);
            mToast.showToast(getContext(),"Downloading Please wait.");
            String dirPath = getContext().getExternalFilesDir(null).getAbsolutePath();
            // Saves the file at media_disk_path_relative under dirPath with the name
            // media_org_name.
            AndroidNetworking.download(media_disk_path_relative,dirPath,media_org_name)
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
                            // The views are restored before the context check, so the button comes
                            // back even when the fragment is no longer attached and the rest of
                            // the handler is skipped.
                            parentview.findViewById(R.id.materialButton).setVisibility(View.VISIBLE);
                            parentview.findViewById(R.id.progressBar5).setVisibility(View.INVISIBLE);
                            if (getContext() == null) {
                                return;
                            }
                            mToast.showToast(getContext(),"File Downloaded In your phone.");
                            // Rebuilds the same path that was passed to the download call, which
                            // is dirPath plus "/" plus media_org_name.
                            File newfile = new File(getContext().getExternalFilesDir(null).getAbsolutePath() + "/" + media_org_name);
                            if(newfile.exists()){
                                // On API 24 and above, a FileProvider content URI with read
                                // permission is opened directly with no MIME type set, and a
                                // missing viewer app is reported in a toast.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    Uri photoURI =  FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".provider", newfile);
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(photoURI);
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        mToast.showToast(getContext(),"No app found to open this file.");
                                    }
                                }else{
                                    Uri photoURI = FileProvider.getUriForFile(getContext(),getActivity().getPackageName() + ".provider", newfile);
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setDataAndType(photoURI, "application/*");
                                    intent = Intent.createChooser(intent, "Open File");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }
                        }

                        // On failure, the download button is restored and the library's error
                        // message is added to the toast.
                        @Override
                        public void onError(ANError error) {
                            parentview.findViewById(R.id.materialButton).setVisibility(View.VISIBLE);
                            parentview.findViewById(R.id.progressBar5).setVisibility(View.INVISIBLE);
                            if (getContext() == null) {
                                return;
                            }
                            mToast.showToast(getContext(),"Download error , Please retry"+error.getMessage());
                        }
                    });

        });
        // Opens the document picker limited to DOC, PDF and DOCX; the result arrives in
        // onActivityResult with PICKFILE_REQUEST_CODE.
        parentview.findViewById(R.id.browse).setOnClickListener(v->{
            startActivityForResult(
                    getCustomFileChooserIntent(AssmentDetailsFragment.DOC, AssmentDetailsFragment.PDF, DOCX),
                    PICKFILE_REQUEST_CODE);
        });
        // The file is checked before the comment; for example, a chosen file with an empty comment
        // only shows "please enter your comment" and nothing is uploaded.
        parentview.findViewById(R.id.upload).setOnClickListener(v->{
            String comment1=comment.getText().toString();
            if(!filepath.equals("")){
                if(comment1.length()>0){
                    uploadFile(comment1,filepath);
                    hideKeyboard(getActivity());
                }else{
                    mToast.showToast(getContext(),"please enter your comment");
                }
            }else{
                mToast.showToast(getContext(),"please choose a file");
            }
        });
    }


    /**
     * Hides the soft keyboard by using the window token of the focused view, or of a new View when
     * nothing has focus.
     */
    public static void hideKeyboard( Activity activity )
    {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if( view == null )
        {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Animates the bar from its current progress to progressTo over 500 ms, slowing down near the
     * end.
     */
    private void setProgressAnimate(ProgressBar progressBar, int progressTo)
    {
        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar,"progress", progressBar.getProgress(), progressTo);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * Called from the upload click handler, which already runs on the UI thread, so runOnUiThread
     * runs uploadStudentAssignment at once, before the animation below starts.
     */
    private void uploadFile(String comment,String filepath){

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadStudentAssignment(filepath,comment);
            }
        });

        // Moves the description down 50 pixels. The progress bar appears when this 500 ms animation
        // ends, unless the response handler has already shown the upload button again; it moves
        // the view back to 0.
        ObjectAnimator animation = ObjectAnimator.ofFloat(desc,
                "translationY", 50f);
        animation.setDuration(500);
        animation.start();
        // The listener is attached after start(), but it still receives onAnimationEnd, because
        // that event fires about 500 ms later.
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (parentview.findViewById(R.id.upload).getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // uploadingTV is hidden in both cases, whether or not the progress bar is shown.
                uploadingTV.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }
    /**
     * Hides the upload button at once, so no second upload can be started while one is pending;
     * both response handlers make it visible again.
     */
    private void uploadStudentAssignment(String file_path,String comment) {

        parentview.findViewById(R.id.upload).setVisibility(View.INVISIBLE);

        // Builds the data_json part. Each put is in its own try, so a missing key only drops that
        // field, and the ""+ prefix turns every value into a string.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("user_id",""+detailsjson.getString("userid"));
        } catch (JSONException e) {

        }
        try {
            jsonObject.put("assignment_id",""+assignment.getString("assignment_id"));
        } catch (JSONException e) {

        }
        try {
            jsonObject.put("user_profile_id",""+detailsjson.getString("userprofileid"));
        } catch (JSONException e) {

        }
        try {
            jsonObject.put("assignment_comment",""+comment);
        } catch (JSONException e) {

        }

        // Sends a multipart request to MyUtility.ACCESSMENTUPLOAD, with the picked file in the
        // "file_path" part and the JSON text in the "data_json" part.
        AndroidNetworking.upload(MyUtility.ACCESSMENTUPLOAD)
                .addMultipartFile("file_path",new File(file_path))
                .addMultipartParameter("data_json",jsonObject.toString())
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // When the fragment has been detached, the response is ignored, because
                        // getActivity would be null.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parentview.findViewById(R.id.progressBar).setVisibility(View.GONE);
                                parentview.findViewById(R.id.upload).setVisibility(View.VISIBLE);

                                try {
                                    // The server's "error" field is shown as a toast whatever its
                                    // content; if the field is missing, no message appears.
                                    mToast.showToast(getContext(),response.getString("error"));
                                } catch (JSONException e) {

                                }
                                parentview.findViewById(R.id.progressBar).setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                uploadingTV.setVisibility(View.INVISIBLE);
                                // Moves the description back to 0, undoing the 50-pixel shift
                                // started in uploadFile.
                                ObjectAnimator animation = ObjectAnimator.ofFloat(desc,
                                        "translationY", 0f);
                                animation.setDuration(500);
                                animation.start();
                            }
                        });


                    }
                    @Override
                    public void onError(ANError error) {
                        // A network failure restores the upload button and hides the progress
                        // views, so the user can try again.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parentview.findViewById(R.id.progressBar).setVisibility(View.GONE);
                                parentview.findViewById(R.id.upload).setVisibility(View.VISIBLE);

                                progressBar.setVisibility(View.GONE);
                                uploadingTV.setVisibility(View.INVISIBLE);
                                mToast.showToast(getContext(),"Error in network , Please retry.");
                                parentview.findViewById(R.id.progressBar).setVisibility(View.GONE);
                            }
                        });

                    }
                });


    }

    /**
     * Writes the message to the log under the "Assignmentupload" tag and shows it as a short
     * toast.
     */
    private void logAndToast(String message) {
        Log.i("Assignmentupload", "Assignmentupload:" + message);
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    public static Intent getCustomFileChooserIntent(String... types) {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        i.putExtra(Intent.EXTRA_MIME_TYPES, types);
        return i;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICKFILE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // filename comes from DISPLAY_NAME for content URIs or from the last path
                    // segment for file URIs, and stays null for any other scheme.
                    String filename=null;
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    String uriString = uri.toString();
                    File myFile = new File(uriString);
                    String path = null;
                    if (uriString.startsWith("content://")) {
                        Cursor cursor = null;
                        try {
                            cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                filename=fileNameOnly(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    else if (uriString.startsWith("file://")) {
                        filename= myFile.getName();
                    }
                    // On API 27 and above, the picked document is copied into the app cache
                    // directory under its display name; for example, a file named report.pdf
                    // becomes cacheDir plus "/report.pdf", and that path becomes filepath.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        DocumentsContract.getDocumentId(uri);
                        // copy the picked document into the cache dir so it can be uploaded by path
                        try {
                            InputStream inputStream = getActivity().getContentResolver().openInputStream(uri);
                            String path1 = getActivity().getCacheDir().getAbsolutePath() + "/" + filename;
                            File file = new File(path1);
                            writeFile(inputStream, file);
                            // filepath is assigned before the check, so it is set even when the
                            // name check below fails.
                            filepath=file.getAbsolutePath();
                            if(!TextUtils.isEmpty(filepath) && !TextUtils.isEmpty(filename)){
                                fileNameTV.setText(filename);
                            }else {
                                mToast.showToast(getContext(),"error in choosing file ");
                            }
                        } catch (FileNotFoundException e1) {
                        }
                    } else {
                        // On older versions, FileUtils.getPath resolves the URI to a filesystem
                        // path, which is stored directly without copying; the name is shown only
                        // if both path and filename are non-empty.
                        path = FileUtils.getPath(getContext(), uri);
                        filepath=path;
                        mLog.i(TAG,"file path : "+path);
                        mLog.i(TAG,"file name: "+filename);
                        if(!TextUtils.isEmpty(path) && !TextUtils.isEmpty(filename)){
                            fileNameTV.setText(filename);
                        }else {
                            mToast.showToast(getContext(),"error in choosing file ");
                        }
                    }

                }
                break;

        }
    }
    /**
     * Copies the stream in 1024-byte chunks until read returns zero or less, then closes both
     * streams in finally; errors are printed and not thrown to the caller.
     */
    void writeFile(InputStream inputStream, File file) {
        OutputStream output = null;
        try {
            output = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int size = 0;
            while ((size = inputStream.read(buffer)) > 0) {
                output.write(buffer, 0, size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null)
                    output.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps only the last path component of name, so "docs/sub/report.pdf" gives "report.pdf"; the
     * results "." and ".." become "_", and null is returned unchanged.
     */
    private static String fileNameOnly(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        if (base.equals(".") || base.equals("..")) {
            return "_";
        }
        return base;
    }

    /**
     * The callback type held in mListener, which onDetach clears.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Shows a progress dialog, copies the URI's content in the background through
     * writeFileContent, then dismisses the dialog and logs either the cached path or a failure.
     */
    class CopyFileToAppDirTask extends AsyncTask<Uri,Void, String> {

        /**
         * The dialog is built from getContext when the task is constructed, so the task must be
         * created while the fragment is attached.
         */
        private ProgressDialog mProgressDialog=new ProgressDialog(getContext());
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage("Please Wait..");
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Uri... uris) {
            try {
                return writeFileContent(uris[0]);
            } catch (IOException e) {
                Log.d("", "Failed to copy file {}"+ e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String filePath) {
            mProgressDialog.dismiss();
            if (filePath != null) {
                Log.d("", "Cached file path {}"+ filePath);
            } else {
                Log.d("", "Writing failed {}");
            }
        }
    }

    /**
     * Copies the URI's content into a "CACHE" folder inside the app's external files directory,
     * named after the document's display name, and returns the absolute path. It returns null if
     * the stream cannot be opened or the folder cannot be created; read and write errors are
     * thrown as IOException.
     */
    private String writeFileContent(final Uri uri) throws IOException {
        InputStream input = getActivity().getContentResolver().openInputStream(uri);
        if (input == null) {
            return null;
        }

        File baseDirectory;
        baseDirectory = new File(getContext().getExternalFilesDir(null), "CACHE");
        if (!baseDirectory.exists()) {
            if (!baseDirectory.mkdirs()) {
                input.close();
                return null;
            }
        }

        File targetFile = new File(baseDirectory.getAbsolutePath()+"/"+ getFileDisplayName(uri));

        OutputStream output = new FileOutputStream(targetFile.getAbsolutePath());
        byte[] buffer = new byte[1024];
        int length;
        while ((length = input.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }
        output.flush();
        output.close();

        return targetFile.getAbsolutePath();
    }

    /**
     * Reads DISPLAY_NAME from the first row of the provider query and passes it through
     * fileNameOnly; it returns null when the cursor is null or has no rows.
     */
    private String getFileDisplayName(final Uri uri) {

        Cursor returnCursor = getActivity().getContentResolver().query(uri, null, null, null, null, null);

        String displayName = null;
        int nameIndex;

        if (returnCursor != null) {
            if (returnCursor.moveToFirst()) {

                nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                displayName = fileNameOnly(returnCursor.getString(nameIndex));

                Log.i("", "Display Name {}"+ displayName);
            }
            returnCursor.close();
        }

        return displayName;
    }
}
