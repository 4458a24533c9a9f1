package com.galteria.brightcareercoaching.studentsection.fragements;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

/**
 * Ignores both outcomes of a JSON request, exactly like EmptyResponseListener.
 */
class EmptyResponseListenerTwo implements JSONObjectRequestListener {

    final StudentCourseSubunitFragment fragment;

    EmptyResponseListenerTwo(StudentCourseSubunitFragment fragment) {
        this.fragment=fragment;
    }


    @Override
    public void onResponse(JSONObject response) {
    }

    @Override
    public void onError(ANError anError) {

    }
}
