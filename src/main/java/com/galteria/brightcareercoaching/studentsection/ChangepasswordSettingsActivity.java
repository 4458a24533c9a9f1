/*
 * Fragment with a change-password form for a logged-in student. onCreateView inflates the form and
 * asks the host StudentNavigationActivity to show its menu. onActivityCreated binds the views,
 * wires the update button to updatepassword and loads the first stored User. updatepassword
 * validates the three fields and rejects a new password equal to the old one. It then posts the
 * user id with both passwords as JSON and swaps the button for a spinner until the reply arrives.
 * A success reply logs the user out through the host; otherwise the server's error text is shown.
 */
package com.galteria.brightcareercoaching.studentsection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import com.galteria.brightcareercoaching.mToast;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangepasswordSettingsActivity extends Fragment {

    private View parentview;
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
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        parentview = inflater.inflate(R.layout.activity_student_changepassword, container, false);

        // The cast requires the host to be a StudentNavigationActivity; any other host throws
        // ClassCastException here.
        if(getActivity()!=null)
         ((StudentNavigationActivity)getActivity()).showmenu();

        return parentview;
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        parentview.findViewById(R.id.back).setOnClickListener(view -> {

        });

        progressbar = parentview.findViewById(R.id.progressbar);
        updatyepassword = parentview.findViewById(R.id.updatyepassword);
        old_password = parentview.findViewById(R.id.old_password);
        new_password = parentview.findViewById(R.id.new_password);
        confirm_password = parentview.findViewById(R.id.confirm_password);

        updatyepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updatepassword(v);
            }
        });


        // All stored User rows are read and the first is kept. With no rows, userobject stays null
        // while updatepassword reads its userid, so a stored user is a precondition for
        // submitting.
        List<User> user = new Select().from(User.class).execute();
        if(user.size()>=1)
        {
            userobject=user.get(0);
        }


    }

    /**
     * Concatenating with "" turns a null message into the text "null" instead of throwing.
     */
    private void showMessage(String message) {
        Toast.makeText(getActivity(),""+message,Toast.LENGTH_SHORT).show();
    }



    public void updatepassword(View view){
        // These lookups return the same views bound in onActivityCreated, so they must come after
        // the layout is inflated.
        old_password = parentview.findViewById(R.id.old_password);
        new_password = parentview.findViewById(R.id.new_password);
        confirm_password = parentview.findViewById(R.id.confirm_password);


        // A fresh validator on every click keeps rules from earlier clicks from piling up on the
        // same fields.
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

        // Both password fields must be 8 to 16 characters drawn only from letters, digits and
        // @$!%*?&, with at least one lowercase letter, one uppercase letter, one digit and one of
        // those symbols. "Abcdef1!" passes and "abcdef1!" fails for lack of an uppercase letter.
        // An old password outside this form is rejected before any request is sent.
        awesomeValidation.addValidation(old_password, "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&])[A-Za-z\\d@$!%*?&]{8,16}$", "Please enter old password");

        awesomeValidation.addValidation(new_password, "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&])[A-Za-z\\d@$!%*?&]{8,16}$", "Minimum 8 and maximum 16 characters, at least one uppercase letter, one lowercase letter, one number and one special character ");


        // The confirm field must equal the new password's text exactly.
        awesomeValidation.addValidation(confirm_password,new_password, "Confirm password not match with new password");



        // If any rule fails, the validator marks the fields and no request is sent.
        if (awesomeValidation.validate()) {
            // The comparison is exact and case-sensitive: "Abcdef1!" as the old and "abcdef1!" as
            // the new get past this check.
            if(new_password.getText().toString().equals(old_password.getText().toString())){
                mToast.showToast(getActivity(),"New password can not be same with old password ");
                return;
            }
            // Each put has its own try, so a JSONException on one key still lets the others be
            // added.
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

            // Hiding the button while the spinner shows prevents a second submit until the reply
            // or error restores it.
            if (progressbar != null) {
                progressbar.setVisibility(View.VISIBLE);
            }
            if (updatyepassword != null) {
                updatyepassword.setVisibility(View.GONE);
            }


            // The host is kept, so the answer is shown and acted on even after the user left
            // this page.
            final StudentNavigationActivity host = (StudentNavigationActivity) getActivity();
            // The JSON travels as the form field "data_json". The tag lets AndroidNetworking
            // cancel the request by name.
            AndroidNetworking.post("https://lms.example/demo/password_change")
                    .addBodyParameter("data_json", postJson.toString().trim())
                    .setTag("test")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // The UI is restored before the reply is parsed, so a malformed reply
                            // still brings the button back.
                            if (progressbar != null) {
                                progressbar.setVisibility(View.GONE);
                            }
                            if (updatyepassword != null) {
                                updatyepassword.setVisibility(View.VISIBLE);
                            }

                            try {
                                // success is compared as text, case-insensitively, so a numeric 1
                                // also matches once getString converts it. A missing key throws
                                // JSONException, which is only printed, and no toast appears.
                                if(response.getString("success").equalsIgnoreCase("1"))
                                {
                                    Toast.makeText(host,"Password updated successfully, Please login again.",Toast.LENGTH_LONG).show();
                                    // After a change the stored session no longer matches the
                                    // server, so the host's logout runs; the toast asks the user
                                    // to sign in again.
                                    host.userLogout();
                                }
                                else
                                {
                                    // The server's "error" text is shown as-is; if that key is
                                    // missing, the exception is only printed.
                                    Toast.makeText(host,response.getString("error"),Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }


                        @Override
                        public void onError(ANError error) {
                            // A network or HTTP failure only restores the button; the user gets no
                            // message.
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
