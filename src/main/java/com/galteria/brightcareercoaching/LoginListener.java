/*
 * Handles the JSON reply to a sign-in request for a UserSignInActivity, reading and writing that
 * activity's package-level fields. Each callback first hides the progress bar and re-enables the
 * login button so the form can be used again. A success reply for a student account clears the
 * stored user table, saves one new User row built from the typed credentials and the reply, and
 * opens the student navigation screen. Any other reply ends in a toast.
 */
package com.galteria.brightcareercoaching;

import android.content.Intent;
import android.view.View;

import com.activeandroid.ActiveAndroid;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.brightcareercoaching.dbmodels.User;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;

import org.json.JSONException;
import org.json.JSONObject;

class LoginListener implements JSONObjectRequestListener {
    final UserSignInActivity activity;

    LoginListener(UserSignInActivity userSignInActivity) {
        activity=userSignInActivity;
    }


    @Override
    public void onResponse(JSONObject baseJsonObject) {
        if (activity.progressbar != null) {
            activity.progressbar.setVisibility(View.GONE);
        }
        if (activity.userlogin != null) {
            activity.userlogin.setEnabled(true);
        }
        try {
            if (baseJsonObject.getString("success").equalsIgnoreCase("1")) {
                // The stored id defaults to "0", so when nothing is saved, any real id such as
                // "42" differs. The previous user's feedback rows and downloaded files are then
                // wiped before this login is recorded.
                if (!activity.sharedPref.getString("userid", "0").equalsIgnoreCase(baseJsonObject.getJSONObject("userdata").getString("userid"))) {
                    activity.wipeoutfornewloginid();
                }
                activity.user_role_name = baseJsonObject.getJSONObject("userdata").getString("user_role_name");
                if (activity.user_role_name.equalsIgnoreCase("student")) {
                    // Emptying the Users table first keeps at most one stored user, which is the
                    // row the sign-in screen reads when it next starts.
                    ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Users"));


                    // finish() only schedules the activity's teardown, so the save and the
                    // navigation below still run.
                    activity.finish();
                    User user_add = new User();
                    user_add.user_login_id = activity.useremail.getText().toString();
                    user_add.user_login_password = activity.userpassword.getText().toString();
                    user_add.userid = baseJsonObject.getJSONObject("userdata").getString("userid");
                    user_add.detailsjson = baseJsonObject.getJSONObject("userdata").toString();

                    user_add.student_data = baseJsonObject.getJSONObject("student_data").toString();
                    user_add.user_role_name = baseJsonObject.getJSONObject("userdata").getString("user_role_name");
                    user_add.save();


                    Intent student_dashboard = new Intent(activity, StudentNavigationActivity.class);
                    activity.startActivity(student_dashboard);
                    activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    // A successful reply for any role other than student is handled like a failed
                    // login, and nothing is saved.
                    mToast.showToast(activity.context, "Invalid username or password");
                }


            } else {
                mToast.showToast(activity.context, baseJsonObject.getString("error"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

        @Override
    public void onError(ANError anError) {
        // A network error only restores the form; no message is shown.
        if (activity.progressbar != null) {
            activity.progressbar.setVisibility(View.GONE);
        }
        if (activity.userlogin != null) {
            activity.userlogin.setEnabled(true);
        }

    }
}
