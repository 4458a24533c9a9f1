/*
 * Runs the sign-in screen. It validates the typed login and password, posts them as form-encoded
 * JSON through NetworkOps, and acts as its own onResponse callback for the reply. A student reply
 * is saved as the single stored User row and opens the student screens, while an already stored
 * user skips the form at start-up. Password reset requests and per-user logo lookups are posted
 * the same way, with anonymous callbacks. Each callback moves its view changes onto the main
 * thread and restores the progress bar and button it disabled. A login with a different user id
 * first wipes the previous user's feedback rows and files.
 */
package com.galteria.brightcareercoaching;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.material.button.MaterialButton;
import com.galteria.brightcareercoaching.data.NetworkOps;
import com.galteria.brightcareercoaching.data.onResponse;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;
import com.galteria.brightcareercoaching.trainer.TrainerNavigationActivity;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login activity; only student accounts are signed in.
 */

public class UserSignInActivity extends AppCompatActivity implements onResponse {

    /**
     * These fields are package-private so that LoginListener and PasswordResetListener, in the
     * same package, can read the typed values and toggle the views.
     */
    EditText useremail, userpassword;
    MaterialButton userlogin;
    ProgressBar progressbar,forgotprogressbar;
    private ImageView logoimageview, logoimageview1, logoimageview2;
    private JSONObject postJson;
    private AwesomeValidation awesomeValidation;
    /**
     * The app-private preferences file, named after the app name string; the login reply's user id
     * is compared against its "userid" entry.
     */
    SharedPreferences sharedPref;
    String user_role_name;
    private File direct;
    private MainApplicationClass appCtx;
    MaterialButton forgotpassword;
    /**
     * Holds this activity so the anonymous callbacks and listeners can pass it to toasts.
     */
    UserSignInActivity context;
    /**
     * Set by the first back press and cleared two seconds later; see onBackPressed.
     */
    private boolean exit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sign_in);
        logoimageview1=findViewById(R.id.imageView1);
        logoimageview=findViewById(R.id.imageView);
        logoimageview2=findViewById(R.id.imageView2);
        useremail=findViewById(R.id.editText);
        userpassword=findViewById(R.id.editText2);
        progressbar=findViewById(R.id.progressbar);
        forgotprogressbar = findViewById(R.id.forgotprogressbar);
        forgotpassword=findViewById(R.id.forgotpassword);
        userlogin =findViewById(R.id.login);
        context=this;
        sharedPref = getSharedPreferences(getString(R.string.app_name),Context.MODE_PRIVATE);
        Drawable ok_drawable=getResources().getDrawable(R.drawable.check);
        // setCompoundDrawables draws nothing unless bounds are set, so both icons are sized here
        // once.
        ok_drawable.setBounds(0,0,ok_drawable.getIntrinsicWidth(),ok_drawable.getIntrinsicHeight());
        Drawable not_ok_drawable=getResources().getDrawable(R.drawable.check_grey);
        // The grey icon takes the green icon's intrinsic size, so swapping the two never shifts
        // the text.
        not_ok_drawable.setBounds(0,0,ok_drawable.getIntrinsicWidth(),ok_drawable.getIntrinsicHeight());
        useremail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke hides the first two logo views, so logos belonging to earlier
                // input disappear until a new lookup succeeds.
                logoimageview1.setVisibility(View.INVISIBLE);
                logoimageview2.setVisibility(View.INVISIBLE);
                if(isValidEmailAddress(s.toString()) || isValidmobile(s.toString())){
                    loadlogo(s.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        userpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The tick turns green at 8 characters, which matches the lower bound of the login
                // validation; the 16-character upper bound is not reflected here.
                if (s.length() >= 8){
                    userpassword.setCompoundDrawables(null,null,ok_drawable,null);
                }
                else {

                    userpassword.setCompoundDrawables(null,null,not_ok_drawable,null);

                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // An already stored user skips the login screen
        List<User> user_data= new Select().from(User.class).execute();
        // Only the first row is read, and the table is cleared before each save. If the stored
        // role is neither student nor trainer, the activity finishes without starting another
        // screen.
        if(user_data.size()>=1){
            finish();
            if (user_data.get(0).user_role_name.equalsIgnoreCase("student")){
                Intent intent =new Intent(this, StudentNavigationActivity.class);
                startActivity(intent);
            }else if(user_data.get(0).user_role_name.equalsIgnoreCase("trainer")){
                startActivity(new Intent(this, TrainerNavigationActivity.class));
            }
        }

    }

    public boolean isValidEmailAddress(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }
    public boolean isValidmobile(String mobile){
        // matches() needs the whole string to be 10 to 14 digits, so "9876543210" passes while
        // "+919876543210" fails on the plus sign.
        String ePattern="\\d{10,14}";
        Pattern p = Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(mobile);
        return m.matches();
    }
    public void usersignupClick(View v) {

        Intent usersignup = new Intent(this, UserSignUpActivity.class);
        startActivity(usersignup);
        // The sign-in screen closes, so going back from sign-up does not return here.
        finish();

    }
    public void forgetPassword(View view){
        // A new validator is built on each click, so validations are not added again and again to
        // one instance.
        awesomeValidation=new AwesomeValidation(ValidationStyle.BASIC);
        // The pattern only needs some non-whitespace character, so any non-blank text passes,
        // whether or not it looks like an email or a mobile number.
        awesomeValidation.addValidation(useremail,"(?m)^\\s*\\S+[\\s\\S]*$","Enter Valid Email address or Mobile number");



        if (awesomeValidation.validate()) {

            postJson=new JSONObject();
            try {
                postJson.put("user_details", Objects.requireNonNull(useremail.getText()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // The type is sent as the literal string "4".
                postJson.put("user_type","4");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(forgotprogressbar!=null){
                forgotprogressbar.setVisibility(View.VISIBLE);
            }
            if(forgotpassword!=null){
                // The button stays disabled while the request is in flight, which prevents
                // duplicate reset requests. Each of the three callbacks below enables it again.
                forgotpassword.setEnabled(false);
            }

            // The JSON is placed directly after "data_json=" in a form-encoded body.
            NetworkOps.post("https://lms.example/app_demo/bccapppasswordresetreq","data_json="+postJson.toString().trim(),"application/x-www-form-urlencoded",this,new onResponse() {
                @Override
                public void onrespose(String string) {
                    try {
                        JSONObject jsonobject = new JSONObject(string);
                        UserSignInActivity host=UserSignInActivity.this;
                        if(host!=null){
                            // View changes are posted to the main thread, whichever thread
                            // NetworkOps calls back on.
                            host.runOnUiThread(new Runnable() {

                                @Override

                                public void run() {
                                    if(forgotprogressbar!=null){
                                        forgotprogressbar.setVisibility(View.GONE);
                                    }
                                    if(forgotpassword!=null){
                                        forgotpassword.setEnabled(true);
                                    }
                                    try {
                                        // Same handling as PasswordResetListener: success "1"
                                        // toasts the response text, and anything else toasts the
                                        // error text.
                                        if (jsonobject.getString("success").equalsIgnoreCase("1")){
                                            mToast.showToast(context,jsonobject.getString("response"));
                                        }else {
                                            mToast.showToast(context,jsonobject.getString("error"));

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
                    UserSignInActivity host=UserSignInActivity.this;
                    if(host!=null){
                        host.runOnUiThread(new Runnable() {
                            @Override

                            public void run() {
                                if(forgotprogressbar!=null){
                                    forgotprogressbar.setVisibility(View.GONE);
                                }
                                if(forgotpassword!=null){
                                    forgotpassword.setEnabled(true);
                                }
                            }
                        });
                    }
                }

                @Override
                public void internetFailure() {
                    UserSignInActivity host=UserSignInActivity.this;
                    if(host!=null){
                        host.runOnUiThread(new Runnable() {
                            @Override

                            public void run() {
                                if(forgotprogressbar!=null){
                                    forgotprogressbar.setVisibility(View.GONE);
                                }
                                if(forgotpassword!=null){
                                    forgotpassword.setEnabled(true);
                                }
                            }
                        });
                    }
                }
            });


        }
    }


    private void updateAppDialog() {
        // The dialog cannot be cancelled, so OK is the only way out. It closes this screen and
        // opens the store page for this package.
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage("Your app version is outdated " +
                        "Please Update from play store.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {




                        finish();
                        final String appPackageName = getPackageName();
                        try {
                            // The market scheme needs a store app to handle it. When none is
                            // installed, ActivityNotFoundException switches to the web store page.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                })
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void loadlogo(String userName){
        JSONObject postjson=new JSONObject();
        try {
            // The empty-string prefix turns a null name into "null" rather than putting a JSON
            // null into the request.
            postjson.put("user_name",""+userName);
        } catch (JSONException e) {

        }
        NetworkOps.post("https://lms.example/app_demo/bccapplogo","data_json="+postjson.toString().trim(),"application/x-www-form-urlencoded",this,new onResponse() {
            @Override
            public void onrespose(String string) {
                JSONObject jsonobject;
                try {
                    jsonobject=new JSONObject(string);
                    UserSignInActivity host=UserSignInActivity.this;
                    if(host!=null){
                        host.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // All values start empty and success starts at "0", so a reply
                                // with missing keys shows no logo instead of throwing.
                                String admin_logo="";
                                String admin_skill_india_logo="";
                                String admin_nsdc_logo="";
                                String sth_logo="";
                                String success="0";
                                try {
                                     // Each key is read in its own try block, so one missing key
                                     // leaves only that value empty and the other logos still
                                     // load.
                                     success=jsonobject.getString("success");
                                }catch (JSONException e){

                                }
                                if (success.equalsIgnoreCase("1")){
                                    try {
                                        admin_logo=jsonobject.getString("admin_logo");
                                    }catch (JSONException e){

                                    }
                                    try {
                                        admin_skill_india_logo=jsonobject.getString("admin_skill_india_logo");
                                    }catch (JSONException e){

                                    }
                                    try {
                                        sth_logo=jsonobject.getString("sth_logo");
                                    }catch (JSONException e){

                                    }
                                    try {
                                        admin_nsdc_logo=jsonobject.getString("admin_nsdc_logo");
                                    }catch (JSONException e){

                                    }
                                    // Only non-blank URLs are shown: admin_logo goes to
                                    // logoimageview1, admin_skill_india_logo to logoimageview2,
                                    // and admin_nsdc_logo to logoimageview. Picasso loads each
                                    // image asynchronously into its view.
                                    if (admin_logo.trim().length()>=1){
                                        logoimageview1.setVisibility(View.VISIBLE);
                                        Picasso.get().load(admin_logo).into(logoimageview1);
                                    }
                                    if (admin_skill_india_logo.trim().length()>=1){
                                        logoimageview2.setVisibility(View.VISIBLE);
                                        Picasso.get().load(admin_skill_india_logo).into(logoimageview2);
                                    }
                                    if (admin_nsdc_logo.trim().length()>=1){
                                        logoimageview.setVisibility(View.VISIBLE);
                                        Picasso.get().load(admin_nsdc_logo).into(logoimageview);
                                    }
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed lookup leaves the logos hidden by the text watcher.
            @Override
            public void onfailure() {

            }

            @Override
            public void internetFailure() {

            }
        });
    }

    public void userloginClick(View v) {

        awesomeValidation=new AwesomeValidation(ValidationStyle.BASIC);
        awesomeValidation.addValidation(useremail,"(?m)^\\s*\\S+[\\s\\S]*$","Enter Valid Email address or Mobile number");
        // The password is checked against the pattern ".{8,16}"; for example, a 7-character
        // password gets the error message and no request is sent.
        awesomeValidation.addValidation(userpassword,".{8,16}","Enter Valid password , Minimum 8 and Maximum 16 Charater long");



        if (awesomeValidation.validate()) {

            postJson=new JSONObject();
            try {
                postJson.put("user_name", Objects.requireNonNull(useremail.getText()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_password",Objects.requireNonNull(userpassword.getText()).toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(progressbar!=null){
                        progressbar.setVisibility(View.VISIBLE);
                    }
            if(userlogin!=null){
                // The login button is disabled so the request cannot be sent twice. onrespose,
                // onfailure and internetFailure below enable it again.
                userlogin.setEnabled(false);
                    }


            // This activity is passed as the callback, so the reply arrives in onrespose below.
            NetworkOps.post("https://lms.example/app_demo/bccapplogin","data_json="+postJson.toString().trim(),"application/x-www-form-urlencoded",this,this);

        }


    }


    private void showTrimMessage(String s) {
        Log.i("trim", "trim: " + s);
        // Prefixing with an empty string shows a null message as the text "null" instead of
        // failing.
        Toast.makeText(context, "" + s, Toast.LENGTH_LONG).show();

    }

    // Clears the previous user's feedback data and downloaded files
    final void wipeoutfornewloginid(){
        // The application object is cast to MainApplicationClass to reach its private folder.
        appCtx = ((MainApplicationClass) this.getApplication());



        // The whole absolute path is lowercased before the hidden folder name is appended.
        direct = new File(appCtx.privatefolder.getAbsolutePath().toLowerCase() + "/.LMSFOLDER");

        // Feedback rows are removed for every user, not only for the previous one.
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "TrainingFeedBackUser"));

        if (direct.isDirectory()) {
            for (String child : direct.list()) {
                // Only direct children are deleted. File.delete fails on a non-empty directory, so
                // nested folders that still hold files remain.
                new File(direct, child).delete();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wrapping the base context lets ViewPump's inflation interceptors apply to every view
        // this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    public void onBackPressed(){
        if (!exit){
            exit=true;
            mToast.showToast(this,"press again to exit");
            // For example, a second press 1.5 seconds after the first closes the screen, but after
            // 2 seconds the flag is reset and the toast appears again.
            new Handler().postDelayed(() -> exit=false,2000);
        }else {
            finish();
        }

    }


    @Override
    public void onrespose(String string) {

        // The progress bar and button are restored before parsing, so they recover even when the
        // reply later fails to parse.
        runOnUiThread(new Runnable() {

            @Override

            public void run() {
                if(progressbar!=null){
                    progressbar.setVisibility(View.GONE);
                }
                if(userlogin!=null){
                    userlogin.setEnabled(true);
                }
                JSONObject baseJsonObject = null;
                try {
                    baseJsonObject = new JSONObject(string);
                    // The reply's appversion must be the text "1.0"; otherwise only the update
                    // dialog is shown and the login result is ignored. A reply without this key
                    // throws JSONException and shows nothing.
                    if(!"1.0".equalsIgnoreCase(baseJsonObject.getString("appversion"))){
                        updateAppDialog();
                    }else {

                        if (baseJsonObject.getString("success").equalsIgnoreCase("1")) {
                            // With nothing stored, the default "0" differs from any real user id,
                            // so the previous user's data is wiped.
                            if(!sharedPref.getString("userid","0").equalsIgnoreCase(baseJsonObject.getJSONObject("userdata").getString("userid"))) {
                                wipeoutfornewloginid();
                            }
                            user_role_name=baseJsonObject.getJSONObject("userdata").getString("user_role_name");
                            if (user_role_name.equalsIgnoreCase("student")){
                                // Clearing the Users table keeps a single stored user, the one
                                // onCreate reads to skip this screen.
                                ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Users"));



                                // finish() only schedules teardown, so the User row is still saved
                                // and the student screen is still started afterwards.
                                finish();
                                User user_add = new User();
                                user_add.user_login_id = useremail.getText().toString();
                                user_add.user_login_password = userpassword.getText().toString();
                                user_add.userid = baseJsonObject.getJSONObject("userdata").getString("userid");
                                user_add.detailsjson = baseJsonObject.getJSONObject("userdata").toString();

                                user_add.student_data = baseJsonObject.getJSONObject("student_data").toString();
                                user_add.user_role_name=baseJsonObject.getJSONObject("userdata").getString("user_role_name");
                                user_add.save();


                                Intent student_dashboard=new Intent(UserSignInActivity.this, StudentNavigationActivity.class);
                                startActivity(student_dashboard);
                                // The student screen slides in from the right while this one
                                // leaves to the left.
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                            }
                            else {
                                // A successful reply for a trainer or any other role is reported
                                // as a failed login and nothing is stored.
                                mToast.showToast(context,"Invalid username or password");
                            }


                        } else {
                            mToast.showToast(context,baseJsonObject.getString("error"));

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onfailure() {
        // A server failure only restores the login button and hides the progress bar; no message
        // is shown.
        runOnUiThread(new Runnable() {

            @Override

            public void run() {
                if(progressbar!=null){
                    progressbar.setVisibility(View.GONE);
                }
                if(userlogin!=null){
                    userlogin.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void internetFailure() {
        // A missing connection is handled like any other failure: the form is restored without a
        // message.
        runOnUiThread(new Runnable() {

            @Override

            public void run() {
                if(progressbar!=null){
                    progressbar.setVisibility(View.GONE);
                }
                if(userlogin!=null){
                    userlogin.setEnabled(true);
                }
            }
        });

    }

    public void alermmanager(View view) {

    }
}
