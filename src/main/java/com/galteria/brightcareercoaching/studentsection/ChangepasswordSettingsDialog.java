/*
 * Activity version of the change-password form with the same layout, validation, request and reply
 * handling as the fragment. onCreate sets the layout, binds the views, wires the update button to
 * updatepassword and loads the first stored User. updatepassword validates, builds the JSON body,
 * shows a spinner and posts it. It differs from the fragment in three ways: new passwords are
 * capped at 14 characters, there is no check that the new password differs from the old, and
 * success only shows a toast without logging out.
 */
package com.galteria.brightcareercoaching.studentsection;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.material.button.MaterialButton;
import com.galteria.brightcareercoaching.R;
import com.galteria.brightcareercoaching.dbmodels.User;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangepasswordSettingsDialog extends Activity {


    private ScrollView additional_info_container;
    private Button aditional_information_tab;
    private ScrollView personal_info_container;
    private Button personal_information_tab;

    private ProgressBar progressbar;
    private MaterialButton updatyepassword;

    private EditText old_password, new_password, confirm_password;


    private JSONObject postJson;

    private User userobject;

    private AwesomeValidation awesomeValidation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same layout as the fragment supplies the view ids looked up below.
        setContentView(R.layout.activity_student_changepassword);
        findViewById(R.id.back).setOnClickListener(view -> {

        });

        progressbar = findViewById(R.id.progressbar);
        updatyepassword = findViewById(R.id.updatyepassword);
        old_password = findViewById(R.id.old_password);
        new_password = findViewById(R.id.new_password);
        confirm_password = findViewById(R.id.confirm_password);

        updatyepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatepassword(v);
            }
        });


        // The first stored User supplies the user id. With none, userobject stays null and
        // updatepassword reads its userid, so a stored user is a precondition.
        List<User> user = new Select().from(User.class).execute();
        if(user.size()>=1)
        {
            userobject=user.get(0);
        }


    }

    private void showMessage(String message) {
        Toast.makeText(this,""+message,Toast.LENGTH_SHORT).show();
    }



    public void updatepassword(View view){
        // These lookups return the views already bound in onCreate and rely on setContentView
        // having run.
        old_password = findViewById(R.id.old_password);
        new_password = findViewById(R.id.new_password);
        confirm_password = findViewById(R.id.confirm_password);


        // A new validator each click keeps rules from piling up across repeated submits.
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

        // 8 to 14 characters (the old one up to 16, as the fragment's form sets) drawn only from
        // letters, digits and @$!%*?&, with at least one lowercase letter, one uppercase letter,
        // one digit and one symbol. "Abcdef1!" passes.
        awesomeValidation.addValidation(old_password, "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&])[A-Za-z\\d@$!%*?&]{8,16}$", "Please enter old password");

        // The allowed characters and required character classes are the same as for the old
        // password, but the length caps at 14. A 15-character "Abcdefghijkl1!x" fails here,
        // although the old-password rule would accept it.
        awesomeValidation.addValidation(new_password, "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&])[A-Za-z\\d@$!%*?&]{8,14}$", "Minimum eight and maximum 14 characters, at least one uppercase letter, one lowercase letter, one number and one special character ");


        // The confirm field must match the new password's text exactly.
        awesomeValidation.addValidation(confirm_password,new_password, "Confirm password not match with new password");



        // Nothing here compares the new password with the old one, so an identical pair is sent to
        // the server.
        if (awesomeValidation.validate()) {
            // Each key is put in its own try, so one JSONException does not stop the others.
            postJson = new JSONObject();
            try {
                postJson.put("user_id",userobject.userid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_old_password",Objects.requireNonNull(old_password.getText()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                postJson.put("user_new_password",Objects.requireNonNull(new_password.getText()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The spinner replaces the button until a reply or error arrives, blocking repeat
            // submits.
            if (progressbar != null) {
                progressbar.setVisibility(View.VISIBLE);
            }
            if (updatyepassword != null) {
                updatyepassword.setVisibility(View.GONE);
            }


            // The JSON is sent as the form field "data_json", with the same tag and priority as
            // the fragment's request.
            AndroidNetworking.post("https://lms.example/demo/password_change")
                    .addBodyParameter("data_json", postJson.toString().trim())
                    .setTag("test")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // The UI is restored before parsing, so even a reply without the
                            // expected keys brings the button back.
                            if (progressbar != null) {
                                progressbar.setVisibility(View.GONE);
                            }
                            if (updatyepassword != null) {
                                updatyepassword.setVisibility(View.VISIBLE);
                            }

                            try {
                                // success is read as text and matched case-insensitively against
                                // "1". A missing key throws JSONException, which is only printed.
                                if(response.getString("success").equalsIgnoreCase("1"))
                                {
                                   // The user stays on this screen and stays signed in; the typed
                                   // passwords remain in the fields.
                                   Toast.makeText(ChangepasswordSettingsDialog.this,"Password updated successfully",Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    // The server's "error" string is shown unchanged.
                                    Toast.makeText(ChangepasswordSettingsDialog.this,response.getString("error"),Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }


                        @Override
                        public void onError(ANError error) {
                            // A request failure only brings the button back; no message is shown.
                            if (progressbar != null) {
                                progressbar.setVisibility(View.GONE);
                            }
                            if (updatyepassword != null) {
                                updatyepassword.setVisibility(View.VISIBLE);
                            }
                        }
                    });


        }



    }





}
