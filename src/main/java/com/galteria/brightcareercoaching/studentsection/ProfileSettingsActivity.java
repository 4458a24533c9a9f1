/*
 * Shows and edits a logged-in student's profile inside a fragment hosted by
 * StudentNavigationActivity. The profile comes from the first cached User row, whose JSON fields
 * fill the personal and guardian forms. Each form is posted to its own endpoint, and on success
 * userloginClick logs in again with the stored credentials so the cached row and the form are
 * rebuilt from the server's reply. A new photo goes camera, then EXIF rotation and recompression,
 * then crop, then a copy to profile1.png, and then UpdateProfileImageActivity opens. The state
 * spinner reads the Countrystates table, which is downloaded first when it has fewer than two
 * rows.
 */
package com.galteria.brightcareercoaching.studentsection;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.airbnb.lottie.LottieAnimationView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.UserSignInActivity;
import com.galteria.brightcareercoaching.data.NetworkOps;
import com.galteria.brightcareercoaching.data.mLog;
import com.galteria.brightcareercoaching.data.onResponse;
import com.galteria.brightcareercoaching.dbmodels.Countrystates;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.supportclass.MyUtility;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Although it is named like an activity, this is a Fragment, and it casts its host to
 * StudentNavigationActivity for the menu and the back action.
 */
public class ProfileSettingsActivity extends Fragment {
    private TextView name, userid;
    private View parentview;
    private MaterialButton update_profile, button_profileparent;
    private User userobject;
    /**
     * postJson is rebuilt by each of the three request builders, and the userloginClick callback
     * reads the login credentials back out of it. detailsjson, student_data and guardian_data hold
     * the parsed cached profile that loadUserData spreads into the fields.
     */
    private JSONObject postJson,detailsjson,student_data,guardian_data;
    private ProgressBar progressbar_profile, progressbar_profileparent, progressBar3;
    private CircularImageView circularImageView;
    private LottieAnimationView progress;
    private TabLayout mTabLayout;

    private ScrollView additional_info_container, personal_info_container;
    private TabItem aditional_information_tab, personal_information_tab;

    /**
     * Request code for the camera intent; onActivityResult uses it to tell a finished capture
     * apart from a crop result.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 100;
    private Uri imageUri;


    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    int PERMISSION_ID = 12;

    /**
     * Everything the photo flow asks for in one request; onRequestPermissionsResult looks only at
     * the first result, which is CAMERA.
     */
    String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * The file the camera writes into; it is kept as a field because onActivityResult reads it
     * after the camera app returns.
     */
    private File img;
    private String imageURL, selfiePath;
    private EditText user_name, user_email_id, user_contact_number, user_address, user_city,
            user_pincode, user_aadhar, father_name, father_email_id, father_contact_number,
            mother_name, mother_email_id, mother_contact_number, guardian_name, guardian_email_id, guardian_contact_number, guardian_address, guardian_emergency_contact;

    /**
     * Rows backing the state spinner. Spinner position p maps to states_items.get(p - 1), because
     * position 0 is the placeholder.
     */
    List<Countrystates> states_items;
    private Spinner user_selected_state;
    /**
     * studentState is the cached student's state id used to preselect the spinner;
     * selected_state_id is the id sent by updateprofile, and "0" means no state chosen.
     */
    private String selected_state_id = "0", studentState = "0";
    private String user_role_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is only inflated here; the views are looked up in onActivityCreated, once
        // parentview exists.
        parentview = inflater.inflate(R.layout.activity_student_profilesettings, container, false);
        // getActivity can be null if the fragment is detached, so the cast and showmenu call are
        // guarded.
        if(getActivity()!=null) {
            ((StudentNavigationActivity) getActivity()).showmenu();
        }
        return parentview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Back is routed through the host activity's onBackPressed, so its navigation stack
        // decides where the user lands.
        parentview.findViewById(R.id.back).setOnClickListener(view -> ((StudentNavigationActivity)getActivity()).onBackPressed());
        parentview.findViewById(R.id.camera).setOnClickListener(view -> {
            // The camera button and the avatar click share one rule: request all permissions if
            // any is missing, otherwise open the camera straight away; a grant then resumes
            // through onRequestPermissionsResult.
            if (MyUtility.lacksPermissions(getActivity(), PERMISSIONS))
                requestPermissions(PERMISSIONS, PERMISSION_ID);
            else
                takePhoto("profile");
        });
        parentview.findViewById(R.id.profilechangepassword).setOnClickListener(this::profilechangepassword);
        parentview.findViewById(R.id.circularImageView).setOnClickListener(this::updatepicture);
        parentview.findViewById(R.id.logoutuser).setOnClickListener(this::logoutuser);

        update_profile = parentview.findViewById(R.id.update_profile);
        name = parentview.findViewById(R.id.name);
        userid = parentview.findViewById(R.id.user_id);
        // The user id is still filled by loadUserData but is never shown.
        userid.setVisibility(View.GONE);
        progressbar_profile = parentview.findViewById(R.id.progressbar_profile);
        update_profile = parentview.findViewById(R.id.update_profile);
        circularImageView = parentview.findViewById(R.id.circularImageView);
        progress = parentview.findViewById(R.id.lottie);
        progressbar_profileparent = parentview.findViewById(R.id.progressbar_profileparent);
        button_profileparent = parentview.findViewById(R.id.button_profileparent);

        user_name = parentview.findViewById(R.id.user_name);
        user_email_id = parentview.findViewById(R.id.user_email_id);
        // Email and phone are read-only here; updateprofile still sends the phone field's text as
        // user_ph, so the stored value goes back unchanged.
        user_email_id.setEnabled(false);
        user_contact_number = parentview.findViewById(R.id.user_contact_number);
        user_contact_number.setEnabled(false);
        user_address = parentview.findViewById(R.id.user_address);
        user_city = parentview.findViewById(R.id.user_city);
        user_pincode = parentview.findViewById(R.id.user_pincode);
        user_aadhar = parentview.findViewById(R.id.user_aadhar);
        user_selected_state = parentview.findViewById(R.id.user_selected_state);
        progressBar3 = parentview.findViewById(R.id.progressBar3);

        father_name = parentview.findViewById(R.id.father_name);
        father_email_id = parentview.findViewById(R.id.father_email_id);
        father_contact_number = parentview.findViewById(R.id.father_contact_number);
        mother_name = parentview.findViewById(R.id.mother_name);
        mother_email_id = parentview.findViewById(R.id.mother_email_id);
        mother_contact_number = parentview.findViewById(R.id.mother_contact_number);
        guardian_name = parentview.findViewById(R.id.guardian_name);
        guardian_email_id = parentview.findViewById(R.id.guardian_email_id);
        guardian_contact_number = parentview.findViewById(R.id.guardian_contact_number);
        guardian_address = parentview.findViewById(R.id.guardian_address);
        guardian_emergency_contact = parentview.findViewById(R.id.guardian_emergency_contact);


        // Each save button sends only the fields of its own tab: personal info goes to
        // updateprofile and guardian info to updateadditionalinfo.
        update_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateprofile();
            }
        });
        button_profileparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateadditionalinfo();
            }
        });
        // Must run after every EditText above has been looked up, because it writes straight into
        // them.
        loadUserData();
        mTabLayout =  parentview.findViewById(R.id.tabLayout_1);
         // Child 0 of the TabLayout is taken as the strip that holds the tab views, and child i of
         // it is tab i; each tab gets 8 px of side margin, then requestLayout applies the new
         // params.
         for(int i = 0; i < mTabLayout.getTabCount(); i++) {
            ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
            View tab = vg.getChildAt(i);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)tab.getLayoutParams();
            mlp.setMargins(8, 0, 8, 0);
            tab.requestLayout();
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Both containers are hidden first, then only the chosen one is shown, so exactly
                // one panel is visible: position 0 is personal info and 1 is additional info.
                switch (tab.getPosition()) {
                    case 0:
                        personal_info_container.setVisibility(View.GONE);
                        additional_info_container.setVisibility(View.GONE);
                        personal_info_container.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        personal_info_container.setVisibility(View.GONE);
                        additional_info_container.setVisibility(View.GONE);
                        additional_info_container.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The containers are assigned after the listener is registered; this works because the
        // listener only reads them when a tab is later selected.
        personal_information_tab = mTabLayout.findViewById(R.id.personal_information_tab1);
        aditional_information_tab = mTabLayout.findViewById(R.id.aditional_information_tab1);
        personal_info_container = parentview.findViewById(R.id.personal_info_container);
        additional_info_container = parentview.findViewById(R.id.additional_info_container);
        // Only the personal tab's lookup is null-checked, so the additional tab's listener is
        // attached only when the personal tab was found.
        if (personal_information_tab != null) {
            personal_information_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    personal_info_container.setVisibility(View.GONE);
                    additional_info_container.setVisibility(View.GONE);
                    personal_info_container.setVisibility(View.VISIBLE);
                }
            });
            aditional_information_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    personal_info_container.setVisibility(View.GONE);
                    additional_info_container.setVisibility(View.GONE);
                    additional_info_container.setVisibility(View.VISIBLE);
                }
            });
        }
        // The cached states are used only when there are at least two rows; with 0 or 1 rows the
        // list is downloaded, saved, and then shown through populateStates.
        if(new Select().from(Countrystates.class).execute().size()>1)
            populateStates();
        else {
            populateSpinnerAfterAjaxCall();
        }

    }

    /**
     * Fills the forms from the first User row, or does nothing if the table is empty. Each key is
     * read in its own try block, so one missing key leaves only that field blank and the rest
     * still load.
     */
    private void loadUserData() {
        List<User>  users= new Select().from(User.class).execute();
        if (users.size() >=1) {
            userobject = users.get(0);
            try {
                // detailsjson holds the account fields (full name, userid, email); student_data
                // holds the student's contact and address fields and nests guardian_data.
                detailsjson = new JSONObject(userobject.detailsjson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                student_data = new JSONObject(userobject.student_data);
                if(getActivity()!=null) {
                    // The image load is skipped when detached, because loadProfileImage needs a
                    // context and the activity for its drawables.
                    loadProfileImage(student_data.getString("student_image"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                guardian_data = student_data.getJSONObject("guardian_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String str = detailsjson.getString("user_fullname");
                user_name.setText(str);
                // The full name fills both the editable field and the header title.
                name.setText(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                userid.setText(detailsjson.getString("userid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                user_email_id.setText(detailsjson.getString("useremail"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                user_contact_number.setText(student_data.getString("student_phone"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Stored so populateStates can preselect the matching spinner entry; it stays "0"
                // when the key is missing.
                studentState = student_data.getString("student_state_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (student_data != null) {
                try {
                    user_address.setText(student_data.getString("student_address"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    user_city.setText(student_data.getString("student_city"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    user_pincode.setText(student_data.getString("student_pincode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    user_aadhar.setText(student_data.getString("student_aadhar"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //Guardian Data
            if (guardian_data != null) {
                try {
                    father_name.setText(guardian_data.getString("father_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    father_email_id.setText(guardian_data.getString("father_mail_address"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    father_contact_number.setText(guardian_data.getString("father_phone_no"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    mother_name.setText(guardian_data.getString("mother_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    mother_email_id.setText(guardian_data.getString("mother_mail_address"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    mother_contact_number.setText(guardian_data.getString("mother_phone_no"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    guardian_name.setText(guardian_data.getString("guardian_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    guardian_email_id.setText(guardian_data.getString("guardian_email"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    guardian_contact_number.setText(guardian_data.getString("guardian_phone"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    guardian_address.setText(guardian_data.getString("guardian_address"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    guardian_emergency_contact.setText(guardian_data.getString("emergency_phone"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Logs in again with the cached credentials to fetch the updated profile after a save. On
     * success it replaces the only User row and calls loadUserData again so the form shows the
     * server's values. Network errors are ignored.
     */
    public void userloginClick() {
        postJson = new JSONObject();
        try {
            postJson.put("user_name", userobject.user_login_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_password", userobject.user_login_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://app.example/app_demo/bccapplogin")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The row is replaced only when success is "1" and the role is
                            // student; any other reply leaves the cache untouched.
                            if (response.getString("success").equalsIgnoreCase("1")) {
                                user_role_name = response.getJSONObject("userdata").getString("user_role_name");
                                if (user_role_name.equalsIgnoreCase("student")) {
                                    // All Users rows are removed before saving, so the table keeps
                                    // a single row, the one loadUserData reads with get(0).
                                    ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Users"));
                                    User users = new User();
                                    users.user_login_id = postJson.getString("user_name");
                                    users.user_login_password = postJson.getString("user_password");
                                    users.userid = response.getJSONObject("userdata").getString("userid");
                                    users.detailsjson = response.getJSONObject("userdata").toString();
                                    users.student_data = response.getJSONObject("student_data").toString();
                                    users.user_role_name = response.getJSONObject("userdata").getString("user_role_name");
                                    users.save();
                                    loadUserData();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    /**
     * Loads the avatar into circularImageView while a Lottie animation and a circular spinner
     * placeholder show progress. Disk and memory caching are both off, so a replaced image at the
     * same URL is always fetched again. Both listener callbacks hide the animation and return
     * false, which lets Glide go on to set the loaded image or the default_user error drawable.
     */
    private void loadProfileImage(String imageurl) {
        progress.setVisibility(View.VISIBLE);
        progress.playAnimation();
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(getContext());
        circularProgressDrawable.setCenterRadius(100f);
        circularProgressDrawable.setStrokeWidth(4f);
        circularProgressDrawable.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
        circularProgressDrawable.start();
        RequestOptions myOptions = new RequestOptions();
        Glide.with(this)
                .load(imageurl)
                .apply(myOptions)
                .error(getActivity().getDrawable(R.drawable.default_user))
                .placeholder(circularProgressDrawable)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progress.cancelAnimation();
                        progress.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progress.cancelAnimation();
                        progress.setVisibility(View.GONE);
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(circularImageView);
    }

    /**
     * Downloads the state list, saves each entry as a Countrystates row, and then builds the
     * spinner from the table. The progress bar is hidden on both success and error.
     */
    private void populateSpinnerAfterAjaxCall() {
        if (progressBar3 != null) {
            this.progressBar3.setVisibility(View.VISIBLE);
        }
        AndroidNetworking.get("https://app.example/app_demo/bccappstates")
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
                            JSONArray jsonarray_titems = response.getJSONArray("response");
                            for (int j = 0; j < jsonarray_titems.length(); j++) {
                                Countrystates countrystates = new Countrystates();
                                // state_id is sent as a string and parsed to int so it can be
                                // compared later with studentState through string concatenation.
                                countrystates.statesid = Integer.parseInt(jsonarray_titems.getJSONObject(j).getString("state_id"));
                                countrystates.statename = jsonarray_titems.getJSONObject(j).getString("state_name");
                                countrystates.save();
                            }
                            populateStates();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (progressBar3 != null) {
                            progressBar3.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Builds the spinner entries as the "Select State" placeholder followed by every cached state
     * name, and finds the cached student's state. For example, with studentState "7" and the state
     * with id 7 at index 2, itempos becomes 2 and the spinner selects position 3; when there is no
     * match, itempos stays -1 and position 0 is selected.
     */
    private void populateStates() {
        final ArrayList<String> state_names = new ArrayList<String>();
        states_items = new Select().from(Countrystates.class).execute();
        int itempos = -1;
        state_names.add("Select State");
        for (int i = 0; i < states_items.size(); i++) {
            state_names.add(states_items.get(i).statename);
            if (studentState.equalsIgnoreCase("" + states_items.get(i).statesid)) {
                selected_state_id = "" + states_items.get(i).statesid;
                itempos = i;
            }
        }
        // From here the id stays "0" until the listener below sets it from the spinner's
        // selection, so it changes only through onItemSelected.
        selected_state_id = "0";

        if (getContext() != null) {
            ArrayAdapter<String> states_adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_list_item_3, state_names);
            user_selected_state.setAdapter(states_adapter);
            user_selected_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is the placeholder and leaves selected_state_id as it was;
                    // position i >= 1 maps to states_items.get(i - 1).
                    if (i >= 1) {
                        selected_state_id = "" + states_items.get(i - 1).statesid;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // position 0 is the "Select State" entry
            user_selected_state.setSelection(itempos + 1);
        }
    }

    private void logAndToast(String st) {
        Log.i("detailsjson", "detailsjson:" + st);
        Toast.makeText(getContext(), "" + st, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the personal-info form as JSON in a form-encoded data_json field. The button is hidden
     * behind a progress bar until a reply comes back. NetworkOps callbacks update views only
     * through runOnUiThread and only while the fragment is attached, and all three outcomes
     * restore the button.
     */
    public void updateprofile() {
        postJson = new JSONObject();
        try {
            postJson.put("user_id", userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_name", user_name.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_ph", user_contact_number.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // selected_state_id is "0" when the placeholder is selected.
            postJson.put("user_state", selected_state_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_address", user_address.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_city", user_city.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_pincode", user_pincode.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_aadhar", user_aadhar.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (progressbar_profile != null) {
            progressbar_profile.setVisibility(View.VISIBLE);
        }
        if (update_profile != null) {
            update_profile.setVisibility(View.GONE);
        }
        NetworkOps.post("https://app.example/app_demo/bccappprofileupdate", "data_json=" + postJson.toString().trim(), "application/x-www-form-urlencoded", getActivity(), new onResponse() {
            @Override
            public void onrespose(String response) {
                try {
                    // The reply is parsed before posting to the UI thread; if it is not JSON, the
                    // exception is caught here and the progress bar stays up.
                    final JSONObject jobj = new JSONObject(response);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (update_profile != null) {
                                    update_profile.setVisibility(View.VISIBLE);
                                }
                                if (progressbar_profile != null) {
                                    progressbar_profile.setVisibility(View.GONE);
                                }
                                try {
                                    // On success the cached profile is refreshed from the server
                                    // with userloginClick; otherwise the server's error text is
                                    // shown.
                                    if (jobj.getString("success").equalsIgnoreCase("1")) {
                                        Toast.makeText(getContext(), "Personal info updated", Toast.LENGTH_LONG).show();
                                        userloginClick();
                                    } else {
                                        Toast.makeText(getContext(), jobj.getString("error"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onfailure() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (update_profile != null) {
                                update_profile.setVisibility(View.VISIBLE);
                            }
                            if (progressbar_profile != null) {
                                progressbar_profile.setVisibility(View.GONE);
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
                            if (update_profile != null) {
                                update_profile.setVisibility(View.VISIBLE);
                            }
                            if (progressbar_profile != null) {
                                progressbar_profile.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
    }

    public void profilechangepassword(View view) {
        startActivity(new Intent(getContext(), ChangepasswordSettingsDialog.class));
    }

    /**
     * Avatar click; same permission-then-camera rule as the camera button.
     */
    public void updatepicture(View view) {
        if (MyUtility.lacksPermissions(getContext(), PERMISSIONS))
            requestPermissions(PERMISSIONS, PERMISSION_ID);
        else
            takePhoto("profile");
    }

    /**
     * Sends the guardian and parent form through AndroidNetworking in a data_json body field,
     * hiding the button behind its own progress bar. Unlike updateprofile, the callbacks touch
     * views directly. A success also refreshes the cache through userloginClick.
     */
    public void updateadditionalinfo() {
        postJson = new JSONObject();
        try {
            postJson.put("student_id", userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_father_name", father_name.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_father_email", father_email_id.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_father_phone", father_contact_number.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_mother_name", mother_name.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_mother_email", mother_email_id.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_mother_phone", mother_contact_number.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_guardian_name", guardian_name.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_guardian_email", guardian_email_id.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_guardian_phone", guardian_contact_number.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_guardian_address", guardian_address.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_emergency_phone", guardian_emergency_contact.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (progressbar_profileparent != null) {
            progressbar_profileparent.setVisibility(View.VISIBLE);
        }
        if (button_profileparent != null) {
            button_profileparent.setVisibility(View.GONE);
        }
        AndroidNetworking.post("https://app.example/app_demo/bccappprofileparentupdate")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (progressbar_profileparent != null) {
                            progressbar_profileparent.setVisibility(View.GONE);
                        }
                        if (button_profileparent != null) {
                            button_profileparent.setVisibility(View.VISIBLE);
                        }
                        try {
                            if (response.getString("success").equalsIgnoreCase("1")) {
                                Toast.makeText(getContext(), "Addition Into updated", Toast.LENGTH_LONG).show();
                                userloginClick();
                            } else {
                                Toast.makeText(getContext(), response.getString("error"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        if (progressbar_profileparent != null) {
                            progressbar_profileparent.setVisibility(View.GONE);
                        }
                        if (button_profileparent != null) {
                            button_profileparent.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Logs out by clearing the listed local tables, including the cached user and the state list,
     * then finishes the host and opens the sign-in screen. Clearing Countrystates means the next
     * profile visit downloads the states again.
     */
    public void logoutuser(View view) {
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Users"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Assignments"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Countrystates"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "CourceFileLog"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursechapter"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursechapteractivity"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursechapterdetails"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursechapterfiles"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursegeneral"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Courseilt"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "TrainingFeedBackUser"));

        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Accessmntdata"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "AttendenceData"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "ActivityData"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "UserDashBoard"));
        // startActivity is called after finish; it uses getContext, which is still set at this
        // point because finish does not detach the fragment synchronously.
        getActivity().finish();
        startActivity(new Intent(getContext(), UserSignInActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result, CAMERA, decides whether the camera opens; a denial does
        // nothing.
        if (requestCode == PERMISSION_ID) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                takePhoto("profile");
        }
    }

    /**
     * Opens the camera app with its output pointed at externalFiles/image/<fileName>.png, creating
     * the folder and the empty file if needed. Nothing happens when no app can handle
     * ACTION_IMAGE_CAPTURE.
     */
    private void takePhoto(String fileName) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This first EXTRA_OUTPUT is replaced by the one set before the intent starts.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, MyUtility.getOutputMediaFileUri(getActivity()));
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            img = new File(getContext().getExternalFilesDir(null).getAbsolutePath() + "/image/" + fileName + ".png");
            if (!img.exists()) {
                try {
                    new File(Objects.requireNonNull(img.getParent())).mkdirs();
                    img.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".provider", img);
            } else {
                imageUri = Uri.fromFile(img);
            }
            mLog.i("mLog", "imagepath " + img.getAbsolutePath());
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(takePictureIntent, REQUEST_CAPTURE_IMAGE);
        }
    }

    private void compress(String imageURL) {
        Bitmap bitmap = BitmapFactory.decodeFile(imageURL);
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(new File(imageURL));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 25, output);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arrive in three stages: the crop result from CropImage, code 69 for a return
        // that opens the picture screen, and REQUEST_CAPTURE_IMAGE for the raw camera photo, which
        // starts the crop.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropped image is copied to profile1.png, and copyFileFromUri then opens
                // UpdateProfileImageActivity.
                copyFileFromUri(getContext(), resultUri);
                return;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
                return;
            }
        }

        // 69: crop request, 96: crop error result
        if (resultCode == Activity.RESULT_OK
                && requestCode == 69) {
            showUserPictureScreen();
            return;
        } else if (resultCode == 96) {
            return;
        }

        // takePhoto is only called with "profile", so imagePath is .../image/profile.png, the same
        // file that savebitmap writes and that the crop later reads.
        if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {
            try {
                String imagePath = img.getAbsolutePath();
                String filename = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                mLog.i("mLog", "file path " + imagePath);
                mLog.i("mLog", "name: " + filename);

                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);

                mLog.i("mLog", "onActivityResult: " + android.os.Build.MANUFACTURER);
                try {
                    // The camera's orientation is read before savebitmap rewrites the file without it.
                    ExifInterface exif = new ExifInterface(img.getAbsolutePath());
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    // savebitmap rewrites profile.png as a quality-90 JPEG of the decoded bitmap;
                    // the rotation is applied to the in-memory copy afterwards.
                    imageUri = savebitmap(bitmap);
                    bitmap = MyUtility.rotateBitmap(bitmap, orientation);


                    File compressedImage = new File(imagePath);

                    // Writes the rotated bitmap back over the same path as a quality-25 JPEG, so
                    // the crop screen starts from the upright, smaller image.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 25, new FileOutputStream(compressedImage));

                    File profile_image = new File(Objects.requireNonNull(getContext().getExternalFilesDir(null).getAbsolutePath() + "/image/profile.png"));
                    // The crop result comes back to this fragment under
                    // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(Uri.fromFile(profile_image)).start(getContext(), this);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Throwable e) {
                Log.e("ERROR", "Error compressing file." + e.toString());
                e.printStackTrace();
            }
        }

        // Only capture results and unmatched codes reach super; the crop and code-69 branches
        // return earlier.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes bmp as a quality-90 JPEG to externalFiles/image/profile.png, whatever the extension
     * says, and returns a file URI to it. createNewFile has no effect when the file already
     * exists, and the stream then overwrites its contents.
     */
    public Uri savebitmap(Bitmap bmp) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File f = new File(Objects.requireNonNull(getContext().getExternalFilesDir(null).getAbsolutePath() + "/image/profile.png"));
        f.createNewFile();
        FileOutputStream fo = new FileOutputStream(f);
        fo.write(bytes.toByteArray());
        fo.close();
        return Uri.fromFile(f);
    }

    /**
     * Copies the content at fileUri into externalFiles/image/profile1.png in 1000-byte chunks
     * until read returns -1. The finally block opens UpdateProfileImageActivity even if the copy
     * failed, and the method returns true in every case.
     */
    public boolean copyFileFromUri(Context context, Uri fileUri) {
        InputStream inStream;
        OutputStream outStream;

        try {
            inStream = context.getContentResolver().openInputStream(fileUri);

            File newFile = new File(Objects.requireNonNull(getContext().getExternalFilesDir(null).getAbsolutePath() + "/image/profile1.png"));
            outStream = new FileOutputStream(newFile);
            Log.e("mLog", "Output Stream Opened successfully");
            byte[] buffer = new byte[1000];
            int bytesRead;
            while ((bytesRead = inStream.read(buffer, 0, buffer.length)) >= 0) {
                outStream.write(buffer, 0, bytesRead);
            }

        } catch (Exception e) {
            Log.e("mLog", "Exception occurred " + e.getMessage());
        } finally {
            startActivity(new Intent(getActivity(), UpdateProfileImageActivity.class));
        }
        return true;
    }

    /**
     * Opens the profile-picture screen for request code 69.
     */
    private void showUserPictureScreen() {
        startActivity(new Intent(getActivity(), UpdateProfileImageActivity.class));

    }
}
