/*
 * Handles a JSON reply from the AndroidNetworking library by refilling the cached ActivityData
 * rows of the fragment's current activity and then showing that activity's first question, in the
 * same way as the fragment's own fetch callback. It works directly on the package-visible fields
 * of the StudentCourseActivity it was built with: activity_id, userobject, progressBar9, position
 * and activityData_items. Those values are read at the moment the reply arrives, not when the
 * listener is created.
 */
package com.galteria.brightcareercoaching.studentsection;

import android.view.View;

import com.activeandroid.ActiveAndroid;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.brightcareercoaching.dbmodels.ActivityData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StudentCourseActivityDataListener implements JSONObjectRequestListener {

   
    final StudentCourseActivity fragment;

    StudentCourseActivityDataListener(StudentCourseActivity studentCourseActivity) {
        this.fragment = studentCourseActivity;
    }

    /**
     * Hides the progress bar first, then replaces every stored row for the fragment's activity_id
     * with the elements of activity_data, each tagged with the current user and the shared
     * trainer_data.
     */
    @Override
    public void onResponse(JSONObject response) {

        if ( fragment.progressBar9 != null){
            fragment.progressBar9.setVisibility(View.INVISIBLE);
        }


        try {
            JSONArray jsonArray = response.getJSONArray("activity_data");
            JSONObject trainer_data_object = new JSONObject();
            try {
                trainer_data_object = response.getJSONObject("trainer_data");
            } catch (JSONException e) {

                // A reply without trainer_data stores {}, so the trainer label is later cleared.
                trainer_data_object = new JSONObject();

                e.printStackTrace();
            }

            ActiveAndroid.execSQL(String.format("DELETE FROM %s WHERE activity_id = ?;","ActivityData"),new Object[]{fragment.activity_id});

            for (int i = 0; i < jsonArray.length(); i++) {


                JSONObject activity_Data_object = jsonArray.getJSONObject(i);

                ActivityData activityData = new ActivityData();

                activityData.activity_id = Integer.parseInt(fragment.activity_id);
                activityData.user_id = Integer.parseInt(fragment.userobject.userid);
                activityData.activity_data = activity_Data_object.toString();
                activityData.trainer_data = trainer_data_object.toString();

                activityData.save();



            }

            fragment.position = 0;

            // Null forces genarateQuestionPanel to re-query the rows just saved. An activity
            // without questions is passed over like one whose questions are all answered.
            if (jsonArray.length() > 0) {
                fragment.activityData_items = null;

                fragment.genarateQuestionPanel(fragment.position);
            } else {
                fragment.showNextQuestion();
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only hides the progress bar; lastAnswer and activity_position are left unchanged.
     */
    @Override
    public void onError(ANError anError) {

        if ( fragment.progressBar9 != null){

            fragment.progressBar9.setVisibility(View.INVISIBLE);

        }



    }
}
