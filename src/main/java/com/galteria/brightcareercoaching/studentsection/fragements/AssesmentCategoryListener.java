/*
 * Fills the assessment spinner from a server response and caches each assessment locally.
 * onResponse rebuilds the fragment's parallel lists categories and categories_id, both starting
 * with a placeholder. On success it wipes the Accessmntdata table before saving one row per
 * assessment. onError does nothing, so a failed request leaves the spinner as it was.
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

class AssesmentCategoryListener implements JSONObjectRequestListener{

    private final AssmentFragment fragment;

    AssesmentCategoryListener(AssmentFragment assmentFragment) {
        this.fragment=assmentFragment;
    }

    @Override
    public void onResponse(JSONObject response) {
            // Both lists are replaced on every response, so spinner position p maps to
            // categories_id entry p; the placeholder at 0 has a null id, which marks that nothing
            // is chosen.
            fragment.categories = new ArrayList<>();
            fragment.categories_id = new ArrayList<>();
            fragment.categories.add("Select Assesment");
            fragment.categories_id.add(null);
            try {
                if (response.getString("success").equals("1")) {
                    // The table is cleared only when success is "1", so on any other value the
                    // cached rows stay while the lists hold just the placeholder.
                    ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Accessmntdata"));
                    fragment.assesments = response.getJSONArray("assesments");
                    for (int i = 0; i < fragment.assesments.length(); i++) {
                        fragment.assesments_object = fragment.assesments.getJSONObject(i);
                        fragment.categories.add(fragment.assesments_object.getString("assesment_name"));
                        fragment.categories_id.add(fragment.new AssesMentModel(fragment.assesments_object));
                        Accessmntdata ad=new Accessmntdata();
                        // Integer.parseInt throws NumberFormatException for non-numeric ids, which
                        // the JSONException catch does not handle.
                        ad.user_center= Integer.parseInt(fragment.user_center);
                        ad.user_id= Integer.parseInt(fragment.userobject.userid);
                        ad.user_type= Integer.parseInt(fragment.user_type);
                        ad.user_batch= Integer.parseInt(fragment.batch_id);
                        ad.assesments=fragment.assesments_object.toString();
                        ad.save();
                    }
                    ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(fragment.getActivity(), android.R.layout.simple_spinner_item, fragment.categories);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    fragment.assessmentSpinner.setAdapter(spinnerArrayAdapter);
                }
            } catch (JSONException e) { e.printStackTrace(); }
        }


    @Override
    public void onError(ANError anError) {

    }
}
