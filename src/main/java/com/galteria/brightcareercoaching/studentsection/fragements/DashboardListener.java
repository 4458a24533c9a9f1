/*
 * Handles the dashboard JSON reply for a StudentHomeFragment: the reply text replaces every cached
 * UserDashBoard row with one row for the fragment's user, the fragment redraws from that cache,
 * and the reply's meeting_data object goes to the host navigation activity; on a network error the
 * fragment just redraws from whatever is already cached.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import com.activeandroid.ActiveAndroid;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.brightcareercoaching.dbmodels.UserDashBoard;
import com.galteria.brightcareercoaching.studentsection.StudentNavigationActivity;

import org.json.JSONException;
import org.json.JSONObject;

class DashboardListener implements JSONObjectRequestListener {
    final StudentHomeFragment fragment;

    DashboardListener(StudentHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject object) {
        String response = object.toString();

        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "UserDashBoard"));
        UserDashBoard dashboard = new UserDashBoard();
        dashboard.dashboard_data = response;
        dashboard.user_id = Integer.parseInt(fragment.userobject.userid);
        dashboard.save();

        // Now show it
        fragment.showDashboardData();
        // Runs after the redraw, so a reply without meeting_data still shows the dashboard.
        try {
            if (fragment.getActivity() != null) {
                ((StudentNavigationActivity) fragment.getActivity()).meeting_data = object.getJSONObject("meeting_data");
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void onError(ANError e) {
        fragment.showDashboardData();
    }
}
