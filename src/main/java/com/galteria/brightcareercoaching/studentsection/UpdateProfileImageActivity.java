/*
 * Shows the student's profile picture, lets them take a new one with the camera, and uploads a
 * picture file to the server. onCreate chooses the file to display: a fixed profile1.png under the
 * external files directory, or the path passed in the "image_path" extra. updatepicture checks
 * permissions, then takePhoto creates the target file and starts the camera. onActivityResult
 * rewrites the photo as a rotated, compressed JPEG and, for odoOut.png, opens a new copy of this
 * screen showing it. The img field is the state these steps share: takePhoto points it at the
 * camera file, onActivityResult reads it, and uploadprofilepicture sends it.
 */
package com.galteria.brightcareercoaching.studentsection;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.UserSignInActivity;
import com.galteria.brightcareercoaching.data.mLog;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.supportclass.MyUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileImageActivity extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult in takePhoto; onActivityResult ignores results
     * carrying any other code.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 100;
    /**
     * Request code for the permission dialog, matched again in onRequestPermissionsResult.
     */
    int PERMISSION_ID = 12;
    public static final String TAG = "mBike";

    private SharedPreferences sharedPref;
    /**
     * First row of the User table, or null when the table is empty; uploadprofilepicture
     * dereferences it without a check, so a user must be stored first.
     */
    private User userobject;

    private JSONObject postJson;

    private ProgressBar progressbar;
    private Button personal_information_tab, aditional_information_tab, updateprofileimage;
    private ScrollView personal_info_container, additional_info_container;

    /**
     * Set in takePhoto to the FileProvider URI of img, then replaced in onActivityResult by the
     * URI that MyUtility.getImageUri returns.
     */
    private Uri imageUri;
    /**
     * selfiePath is set only when the captured file is named selfie.png; imagePath holds the file
     * that onCreate displays.
     */
    private String selfiePath, imagePath;
    private ImageView profile_image_display;
    private UpdateProfileImageActivity context;

    /**
     * The displayed, captured and uploaded file; it changes whenever takePhoto runs.
     */
    private File img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_updateprofileimage);

        context = UpdateProfileImageActivity.this;

        sharedPref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);

        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Tapping the toolbar logo just closes this screen.
        findViewById(R.id.toolbar_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        progressbar = findViewById(R.id.progressbar);
        updateprofileimage = findViewById(R.id.updateprofileimage);

        // Only the first stored user is used; with no rows, userobject stays null.
        List<User> user = new Select().from(User.class).execute();
        if (user.size() >= 1) {
            userobject = user.get(0);
        }
        profile_image_display = findViewById(R.id.profile_image_display);
        // Caching is turned off so that a file rewritten at the same path is decoded again,
        // instead of Glide serving an older bitmap for that path.
        RequestOptions options = new RequestOptions().override(400, 400)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

        // This is the file uploaded by uploadprofilepicture until takePhoto assigns img to the
        // photo file instead; a photo taken on this screen comes back as image_path.
        img = new File(Objects.requireNonNull(Cache.getContext().getExternalFilesDir(null).getAbsolutePath() +
                "/image/profile1.png"));
        // The extra is present when showUserPictureScreen started this instance, so the new photo
        // replaces the default file.
        if (getIntent().getStringExtra("image_path") != null) {
            img = new File(getIntent().getStringExtra("image_path"));
        }

        // Glide receives a File built from this absolute path, so a missing file just leaves the
        // image view without the picture.
        imagePath = img.getAbsolutePath();
        Glide.with(this)
                .applyDefaultRequestOptions(options)
                .load(new File(imagePath))
                .into(profile_image_display);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Settings replaces this screen: it finishes first, so going back from the settings screen
        // skips it.
        if (id == R.id.action_student_settings) {
            finish();
            startActivity(new Intent(UpdateProfileImageActivity.this, ProfileSettingsActivity.class));
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            return true;
        } else if (id == R.id.action_student_logout) {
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
            finish();
            startActivity(new Intent(UpdateProfileImageActivity.this, UserSignInActivity.class));
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The empty-string prefix makes a null message show as the text "null" instead of failing.
     */
    private void showMessage(String message) {
        Toast.makeText(UpdateProfileImageActivity.this, "" + message, Toast.LENGTH_SHORT).show();
    }

    public void updateprofile(View view) {


    }

    public void updateadditionalinfo(View view) {

    }

    /**
     * Sends img as the multipart part "profile_image" with the user id as "user_id"; postJson is
     * built alongside but the request carries only these two parts.
     */
    public void uploadprofilepicture(View view) {
        postJson = new JSONObject();
        try {
            postJson.put("user_id", userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The upload button is hidden while the request runs so it can't be tapped twice; both
        // callbacks show it again and hide the progress bar.
        if (progressbar != null) {
            progressbar.setVisibility(View.VISIBLE);
        }
        if (updateprofileimage != null) {
            updateprofileimage.setVisibility(View.GONE);
        }

        AndroidNetworking.upload("https://learning.example/app_demo/bccappprofilepic")
                .addMultipartFile("profile_image", img)
                .addMultipartParameter("user_id", userobject.userid)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {

                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        if (progressbar != null) {
                            progressbar.setVisibility(View.GONE);
                        }
                        if (updateprofileimage != null) {
                            updateprofileimage.setVisibility(View.VISIBLE);
                        }
                        try {
                            // Android's JSONObject.getString turns a numeric 1 into "1", so the
                            // server may send success as a number or a string; a missing key
                            // throws and lands in the catch below.
                            if (response.getString("success").equalsIgnoreCase("1")) {

                                // The relative path returned by the server becomes the new
                                // student_image value.
                                String image_path = response.getString("file_relative_path");

                                // The first User row is read again, and its student_data JSON is
                                // parsed, updated and saved back. Invalid student_data throws, so
                                // the catch runs, no toast appears and the screen stays open.
                                List<User> user = new Select().from(User.class).execute();
                                if (user.size() >= 1) {

                                    userobject = user.get(0);
                                    JSONObject student_data = new JSONObject(userobject.student_data);
                                    student_data.put("student_image", image_path);
                                    userobject.student_data = student_data.toString();
                                    userobject.save();
                                }

                                Toast.makeText(UpdateProfileImageActivity.this, "Profile image uploaded", Toast.LENGTH_LONG).show();
                                finish();
                                // On success this screen finishes and the student navigation
                                // screen starts fresh.
                                startActivity(new Intent(UpdateProfileImageActivity.this, StudentNavigationActivity.class));
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);


                            } else {

                                // A failed result and a network error both return to the
                                // profile underneath without any message.
                                finish();
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {

                        // handle error


                        if (progressbar != null) {
                            progressbar.setVisibility(View.GONE);
                        }
                        if (updateprofileimage != null) {
                            updateprofileimage.setVisibility(View.VISIBLE);
                        }

                        finish();
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

                    }
                });


    }

    public void profilechangepassword(View view) {

        // Opens the change-password screen on top of this one, which stays on the back stack.
        startActivity(new Intent(UpdateProfileImageActivity.this, ChangepasswordSettingsDialog.class));
    }

    public void updatepicture(View view) {

        // MyUtility.lacksPermissions is true while a permission is missing: they are asked for
        // then, and the camera opens from the answer; with all of them held it opens at once.
        if (MyUtility.lacksPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS,
                    PERMISSION_ID
            );

        } else {
            // The name "odoOut" matters: onActivityResult sends only odoOut.png on to the preview
            // screen.
            takePhoto("odoOut");
        }


    }


    // Set permissions
    String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    /**
     * Unlike the menu logout, this clears only the Users table and plays no transition.
     */
    public void logoutuser(View view) {

        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Users"));
        finish();
        startActivity(new Intent(UpdateProfileImageActivity.this, UserSignInActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto("odoOut");
            }
        }
    }

    /**
     * The output target is set twice: first from MyUtility.getOutputMediaFileUri, then replaced by
     * the FileProvider URI of img, but only if a camera app resolves. For "odoOut" the file is
     * <internal files dir>/image/odoOut.png, not the external directory that onCreate uses by
     * default.
     */
    private void takePhoto(String filename) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


        intent.putExtra(MediaStore.EXTRA_OUTPUT, MyUtility.getOutputMediaFileUri(this));

        // Without a camera app, nothing starts and img keeps its previous file.
        if (intent.resolveActivity(getPackageManager()) != null) {
            img = new File(Objects.requireNonNull(getFilesDir() + "/image/" + filename + ".png"));

            if (!img.exists()) {
                try {
                    // Missing parent directories and an empty file are created so FileProvider can
                    // map a path that exists; creation failures are only logged.
                    new File(Objects.requireNonNull(img.getParent())).mkdirs();
                    img.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The authority must match a FileProvider declared in the app manifest, otherwise
            // getUriForFile throws IllegalArgumentException.
            imageUri = FileProvider.getUriForFile(this, "galteria.in.splashactivity.fileprovider", img);
            mLog.i(TAG, "imagepath " + img.getAbsolutePath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        }
    }

    /**
     * Decodes the image at path and writes it back to the same path as a quality-25 JPEG, whatever
     * the file's extension.
     */
    private void compress(String path) {

        Bitmap bmp = BitmapFactory.decodeFile(path);
        FileOutputStream fileout = null;
        try {
            fileout = new FileOutputStream(new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        bmp.compress(Bitmap.CompressFormat.JPEG, 25, fileout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE_IMAGE) {

            if (resultCode == RESULT_OK) {
                try {
                    String path = img.getAbsolutePath();
                    String name = path.substring(path.lastIndexOf("/") + 1);
                    mLog.i(TAG, "file path " + path);
                    mLog.i(TAG, "name: " + name);
                    if (name.equals("selfie.png")) {
                        selfiePath = path;

                        takePhoto("odoIN");

                    } else if (!(name.equals("odoIN.png")) && name.equals("odoOut.png")) {
                        // The preview starts before the rotation and compression below run; this
                        // instance keeps working and stays under the new one.
                        showUserPictureScreen(path);
                    }
                    // The full-size photo is decoded; a failed decode yields null, and the
                    // resulting exception is caught by the outer Throwable handler.
                    Bitmap thumbnail = BitmapFactory.decodeFile(path);
                    imageUri = MyUtility.getImageUri(UpdateProfileImageActivity.this, thumbnail);

                    String manufacturer = Build.MANUFACTURER;
                    mLog.i(TAG, "onActivityResult: " + manufacturer);
                    try {
                        ExifInterface exif = new ExifInterface(img.getAbsolutePath());
                        // Photos without an orientation tag read as ORIENTATION_UNDEFINED.
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED);
                        // Samsung cameras are always treated as rotated by 90 degrees
                        if (manufacturer.equals("samsung")) {
                            orientation = ExifInterface.ORIENTATION_ROTATE_90;
                        }

                        Bitmap bmRotated1 = MyUtility.rotateBitmap(thumbnail, orientation);

                        // The rotated bitmap overwrites the captured file as a quality-25 JPEG,
                        // still under its .png name.
                        bmRotated1.compress(Bitmap.CompressFormat.JPEG, 25, new FileOutputStream(new File(path)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } catch (Throwable e) {
                    Log.e("ERROR", "Error compressing file." + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts a new instance of this same activity with the photo path as "image_path", so that
     * instance displays the photo and can upload it.
     */
    private void showUserPictureScreen(String filename) {
        Intent intent = new Intent(UpdateProfileImageActivity.this, UpdateProfileImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("image_path", "" + filename);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
