/*
 * Stores the lessons of a whole course, sent back under course_details.sub_units, as Coursesubunit
 * rows for the fragment and then has the fragment redraw its list. Each row gets a course summary
 * built from the reply. Its course_id and user_id are parsed from the fragment's text fields. On
 * error the handler only hides the fragment's spinner.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.brightcareercoaching.dbmodels.Coursesubunit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CourseSubUnitsResponseListener implements JSONObjectRequestListener {
    final StudentCourseSubunitFragment fragment;

    CourseSubUnitsResponseListener(StudentCourseSubunitFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (fragment.progressBar3 != null) {
            fragment.progressBar3.setVisibility(View.GONE);
        }
        try {
            // The summary is built once and copied as text into every row.
            JSONArray jsonArray=response.getJSONObject("course_details").getJSONArray("sub_units");
            JSONObject jsonObject1=new JSONObject();

            String course_id=response.getJSONObject("course_details").getString("course_id");
            String course_name=response.getJSONObject("course_details").getString("course_name");
            String course_description=response.getJSONObject("course_details").getString("course_description");

            jsonObject1.put("course_id",""+course_id);
            jsonObject1.put("course_name",""+course_name);
            jsonObject1.put("course_description",""+course_description);


            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Coursesubunit m_coursechapter = new Coursesubunit();
                // chapter_id 0 and units_id 0 match the fragment's query for a course opened
                // directly, so these rows are found on the next visit.
                m_coursechapter.chapter_id = 0;
                // The row's course_id comes from the fragment, while the summary uses the reply's
                // course_id.
                m_coursechapter.course_id = Integer.parseInt(fragment.course_id);
                m_coursechapter.course_data = jsonObject1.toString();
                m_coursechapter.user_id = Integer.parseInt(fragment.user_id);
                m_coursechapter.units_id = 0;
                m_coursechapter.sub_units_id = Integer.parseInt(jsonObject.getString("lesson_id"));
                m_coursechapter.units_jsondata = jsonArray.getJSONObject(i).toString();
                m_coursechapter.save();
            }
            // Runs only if every key was present. Otherwise the catch below ends the handler.
            fragment.listAllChapter();
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }

    @Override
    public void onError(ANError anError) {
        if (fragment.progressBar3 != null) {
            fragment.progressBar3.setVisibility(View.GONE);
        }
    }
}
