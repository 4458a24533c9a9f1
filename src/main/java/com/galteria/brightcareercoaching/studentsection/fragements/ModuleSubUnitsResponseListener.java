/*
 * Stores the lessons of one module, sent back under module_details.module_sub_units, as
 * Coursesubunit rows and then has the fragment redraw its list. The course summary in each row is
 * built from the fragment's own course_id and course_name, not from the reply. Each row also gets
 * the module id that the fragment's module query filters on.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.brightcareercoaching.dbmodels.Coursesubunit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ModuleSubUnitsResponseListener implements JSONObjectRequestListener {
    final StudentCourseSubunitFragment fragment;

    ModuleSubUnitsResponseListener(StudentCourseSubunitFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (fragment.progressBar3 != null) {
            fragment.progressBar3.setVisibility(View.GONE);
        }
        try {
            JSONArray jsonArray=response.getJSONObject("module_details").getJSONArray("module_sub_units");
            JSONObject jsonObject1=new JSONObject();
            // The description is left empty because the module reply does not carry one here.
            jsonObject1.put("course_id",""+fragment.course_id);
            jsonObject1.put("course_name",""+fragment.course_name);
            jsonObject1.put("course_description","");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Coursesubunit m_coursechapter = new Coursesubunit();
                // chapter_id and units_id are 0 for module rows. Only module_id ties them to the
                // module.
                m_coursechapter.chapter_id = 0;
                m_coursechapter.course_id = Integer.parseInt(fragment.course_id);
                m_coursechapter.course_data = jsonObject1.toString();
                m_coursechapter.user_id = Integer.parseInt(fragment.user_id);
                // selected_module is text, for example "3" becomes 3. The fragment's course_id and
                // module_id query finds these rows later.
                m_coursechapter.module_id = Integer.parseInt(fragment.selected_module);
                m_coursechapter.units_id = 0;
                m_coursechapter.sub_units_id = Integer.parseInt(jsonObject.getString("lesson_id"));
                m_coursechapter.units_jsondata = jsonArray.getJSONObject(i).toString();
                m_coursechapter.save();
            }
            // Redraws from the database after all rows are saved.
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
