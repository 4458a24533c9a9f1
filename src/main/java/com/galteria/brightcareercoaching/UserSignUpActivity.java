/*
 * Handles email and password login for the app, even though the class is named for sign-up.
 * onCreate first reads the local ActiveAndroid User table; if it holds a row, the screen closes
 * and opens the student or trainer home chosen by user_role_name. Otherwise userSignUp, wired as a
 * click handler, checks the fields, posts the credentials, and on success replaces the stored User
 * with the server's userdata before routing by role. When the returned userid differs from the one
 * kept in shared preferences, wipeoutfornewloginid first clears the previous account's feedback
 * rows and files.
 */
package com.galteria.brightcareercoaching;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.galteria.brightcareercoaching.trainer.TrainerNavigationActivity;

import java.io.File;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSignUpActivity extends AppCompatActivity {

    /**
     * A new instance is built on each userSignUp call, so rules from earlier taps never pile up.
     */
    private AwesomeValidation awesomeValidation;
    private EditText useremail;
    private EditText userpassword;

    /**
     * Rebuilt on every submit; holds only user_name and user_password.
     */
    private JSONObject postJson;

    private ProgressBar progressbar;
    private Button userlogin;
    private UserSignUpActivity context;
    /**
     * A private preferences file named after the app_name string, read here only for the last
     * "userid", which defaults to "0".
     */
    private SharedPreferences sharedPref;

    /**
     * These two are set only inside wipeoutfornewloginid.
     */
    private MainApplicationClass appCtx;
    private File direct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sign_up);

        useremail=findViewById(R.id.useremailaddress);
        userpassword=findViewById(R.id.userpassword);
        progressbar =findViewById(R.id.progressbar);
        userlogin=findViewById(R.id.userlogin);
        context=this;
        sharedPref = getSharedPreferences(
                getString(R.string.app_name), Context.MODE_PRIVATE);

        // Login deletes all Users rows before saving one, so at most one row is expected and
        // get(0) is the current account.
        List<User> profileDetails=new Select().from(User.class).execute();

        // Already logged in: skip straight to the role's home screen
        if(profileDetails.size()>=1){
            // finish() runs before startActivity so this screen leaves the back stack; if the role
            // is neither student nor trainer, it still closes and nothing opens.
            finish();
            User user=profileDetails.get(0);
            if(user.user_role_name.equalsIgnoreCase("student")) {
                startActivity(new Intent(UserSignUpActivity.this,
                        StudentNavigationActivity.class));
            }else if(user.user_role_name.equalsIgnoreCase("trainer")) {
                startActivity(new Intent(UserSignUpActivity.this,
                        TrainerNavigationActivity.class));
            }
        }




    }

    public void userSignUp(View view) {
        awesomeValidation=new AwesomeValidation(ValidationStyle.BASIC);
        awesomeValidation.addValidation(useremail, android.util.Patterns.EMAIL_ADDRESS, "Enter Valid Email address");
        // ".{6,}" needs at least six characters: "abc12" (5) fails and "abc123" passes.
        awesomeValidation.addValidation(userpassword,".{6,}", "Enter Valid password , Minimum 6 Charater long");
        if (awesomeValidation.validate()) {
                postJson = new JSONObject();
                try {
                    // A JSONException is only logged, so the key would be missing from the
                    // payload, while a null getText() would throw.
                    postJson.put("user_name", Objects.requireNonNull(useremail.getText()).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    postJson.put("user_password", Objects.requireNonNull(userpassword.getText()).toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Hiding the button while the request runs stops a second submit.
                if (progressbar != null) {
                    progressbar.setVisibility(View.VISIBLE);
                }
                if(userlogin!=null) {
                    userlogin.setVisibility(View.GONE);
                }
                AndroidNetworking.post("https://lms.example/app_demo/applogin")
                        .addBodyParameter("data_json",postJson.toString().trim())
                        .setTag("test")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject object) {
                                // The button and progress bar are restored before parsing, so a
                                // malformed reply still re-enables login.
                                if (progressbar != null) {
                                    progressbar.setVisibility(View.GONE);
                                }
                                if(userlogin!=null) {
                                    userlogin.setVisibility(View.VISIBLE);
                                }
                                try {
                                    // success is compared as text, so the string "1" passes; any
                                    // other value shows the server's "error" text, and a missing
                                    // key is only logged.
                                    if (object.getString("success").equalsIgnoreCase("1")) {
                                        // A different account logged in: clear the previous user's local data
                                        if (!sharedPref.getString("userid","0")
                                                .equalsIgnoreCase(object.getJSONObject("userdata").getString("userid"))) {
                                            wipeoutfornewloginid();
                                        }
                                        // Emptying Users keeps the single-row rule that onCreate
                                        // relies on.
                                        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Users"));
                                        UserSignUpActivity.this.finish();
                                        User user = new User();
                                        user.user_login_id = useremail.getText().toString();
                                        user.user_login_password = userpassword.getText().toString();
                                        user.userid=object.getJSONObject("userdata").getString("userid");
                                        user.detailsjson = object.getJSONObject("userdata").toString();
                                        // If student_data is absent, the JSONException comes after
                                        // the delete and finish() but before save(), leaving Users
                                        // empty and no screen started.
                                        user.student_data = object.getJSONObject("student_data").toString();
                                        user.user_role_name = object.getJSONObject("userdata")
                                                .getString("user_role_name");
                                        user.save();



                                        // Routing repeats the role match used in onCreate: case is
                                        // ignored and any other role opens nothing.
                                        if (object.getJSONObject("userdata").getString("user_role_name").equalsIgnoreCase("student")) {
                                            startActivity(new Intent(UserSignUpActivity.this,
                                                    StudentNavigationActivity.class));

                                        } else if(object.getJSONObject("userdata").getString("user_role_name").equalsIgnoreCase("trainer")){
                                            startActivity(new Intent(UserSignUpActivity.this, TrainerNavigationActivity.class));
                                        }
                                    }else {
                                        Toast.makeText(UserSignUpActivity.this, object.getString("error"),Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (progressbar != null) {
                                    progressbar.setVisibility(View.GONE);
                                }
                                if(userlogin!=null) {
                                    userlogin.setVisibility(View.VISIBLE);
                                }
                            }
                        });
        }

    }



    /**
     * Finishing here means Back does not return to this screen from sign-in.
     */
    public void userloginClick(View view) {
        startActivity(new Intent(this, UserSignInActivity.class));
        this.finish();

    }

    public void alermmanager(View view) {
    }

    private void wipeoutfornewloginid() {

        appCtx = (MainApplicationClass) getApplication();
        // The folder is the lowercased absolute path of privatefolder plus "/.LMSFOLDER".
        direct=new File(appCtx.privatefolder.getAbsolutePath().toLowerCase()+"/.LMSFOLDER");

        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "TrainingFeedBackUser"));

        // Only direct children are deleted and each delete() result is ignored, so a non-empty
        // subfolder stays in place.
        if (direct.isDirectory())
        {
            String[] children = direct.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(direct, children[i]).delete();
            }
        }


    }
}
