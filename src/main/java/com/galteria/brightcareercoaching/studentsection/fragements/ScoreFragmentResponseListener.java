/*
 * Handles an assessment-list reply for a ScoreFragment through the JSONObjectRequestListener
 * interface. On a success reply it rebuilds the fragment's placeholder-first label and model
 * lists, replaces every Accessmntdata row with one row per assessment and sets a new spinner
 * adapter. It reads and writes package-visible ScoreFragment fields directly. So user_center,
 * userobject, user_type, batch_id and assessmentSpinner must already be set, as onActivityCreated
 * does, before a reply arrives. Errors are ignored.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.widget.ArrayAdapter;

import com.activeandroid.ActiveAndroid;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.brightcareercoaching.dbmodels.Accessmntdata;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class ScoreFragmentResponseListener implements JSONObjectRequestListener {
    /**
     * The fragment whose fields this listener reads and overwrites.
     */
    final ScoreFragment scoreFragment;

    ScoreFragmentResponseListener(ScoreFragment scoreFragment) {
        this.scoreFragment = scoreFragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        // New list objects replace the fragment's lists, so an adapter already set keeps its old
        // list until it is replaced below.
        scoreFragment.categories = new ArrayList<>();
        scoreFragment.categories_id = new ArrayList<>();
        scoreFragment.categories.add("Select Assesment");
        scoreFragment.categories_id.add(null);
        try {
            if (response.getString("success").equals("1")) {
                // Clears the whole Accessmntdata table, for all users, before saving this reply's
                // rows.
                ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Accessmntdata"));
                scoreFragment.assesments = response.getJSONArray("assesments");
                for (int i = 0; i < scoreFragment.assesments.length(); i++) {
                    scoreFragment.assesments_object = scoreFragment.assesments.getJSONObject(i);
                    scoreFragment.categories.add(scoreFragment.assesments_object.getString("assesment_name"));
                    scoreFragment.categories_id.add(scoreFragment.new AssesMentModel(scoreFragment.assesments_object));
                    Accessmntdata accessmntdata = new Accessmntdata();
                    // Each id must parse as an int: "5" gives 5, but "5a" or null throws
                    // NumberFormatException, which ends the loop and keeps only the rows saved so
                    // far.
                    accessmntdata.user_center = Integer.parseInt(scoreFragment.user_center);
                    accessmntdata.user_id = Integer.parseInt(scoreFragment.userobject.userid);
                    accessmntdata.user_type = Integer.parseInt(scoreFragment.user_type);
                    accessmntdata.user_batch = Integer.parseInt(scoreFragment.batch_id);
                    accessmntdata.assesments = scoreFragment.assesments_object.toString();
                    accessmntdata.save();
                }

                ArrayAdapter<String> dataAdapter;
                // The spinner supplies the adapter's context, so this also runs after the fragment
                // was detached.
                dataAdapter = new ArrayAdapter<String>(scoreFragment.assessmentSpinner.getContext(), android.R.layout.simple_spinner_item, scoreFragment.categories);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Only a success reply that gets through every item reaches this line and swaps
                // the spinner's contents.
                scoreFragment.assessmentSpinner.setAdapter(dataAdapter);
            }

        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors leave the lists and the spinner as they were.
     */
    @Override
    public void onError(ANError anError) {

    }
}
