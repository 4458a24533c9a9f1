/*
 * Takes a server reply or error and does nothing with either; the fragment reference it keeps is
 * never read here.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

class EmptyResponseListener implements JSONObjectRequestListener {

    final StudentCourseSubunitFragment fragment;

    EmptyResponseListener(StudentCourseSubunitFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onResponse(JSONObject response) {

    }

    @Override
    public void onError(ANError anError) {

    }
}
