/*
 * Handles the JSON reply to a password reset request for a UserSignInActivity. Both callbacks hide
 * the reset progress bar and re-enable the reset button. A reply whose success field is "1" toasts
 * its response text, any other reply toasts its error text, and a network error shows nothing.
 */
package com.galteria.brightcareercoaching;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

class PasswordResetListener implements JSONObjectRequestListener {
    final UserSignInActivity activity;

    PasswordResetListener(UserSignInActivity userSignInActivity) {
        activity=userSignInActivity;
    }


    @Override
    public void onResponse(JSONObject finalJsonobject) {

        if(activity.forgotprogressbar!=null){
            activity.forgotprogressbar.setVisibility(View.GONE);
        }
        if(activity.forgotpassword !=null){
            activity.forgotpassword.setEnabled(true);
        }
        try {
            // A reply missing the success, response or error key throws JSONException, which is
            // only logged, so no toast appears.
            if (finalJsonobject.getString("success").equalsIgnoreCase("1")){
                mToast.showToast(activity.context,finalJsonobject.getString("response"));
            }else {
                mToast.showToast(activity.context,finalJsonobject.getString("error"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

        @Override
    public void onError(ANError anError) {
        if (activity.forgotprogressbar != null) {
            activity.forgotprogressbar.setVisibility(View.GONE);
        }
        if (activity.forgotpassword != null) {
            activity.forgotpassword.setEnabled(true);
        }

    }
}
