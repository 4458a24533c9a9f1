/*
 * Handles the server reply for one chapter's lessons on behalf of a StudentCourseSubunitFragment.
 * It hides the fragment's spinner, then stores each lesson from
 * course_details.course_chapter_links_data.sub_units as a Coursesubunit row and each entry of
 * chapter_activities as a Coursechapteractivity row. After that it asks the fragment to rebuild
 * its list from the database. It reads the fragment's unit_jsonobject_chapter and user_id, so both
 * must be set before a reply arrives. An error only hides the spinner.
 */
package com.galteria.brightcareercoaching.studentsection.fragements;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.brightcareercoaching.dbmodels.Coursechapteractivity;
import com.galteria.brightcareercoaching.dbmodels.Coursesubunit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChapterDetailsResponseListener implements JSONObjectRequestListener {

    /**
     * Set once in the constructor. Every field the handler reads or writes lives on this fragment.
     */
    final StudentCourseSubunitFragment fragment;

    ChapterDetailsResponseListener(StudentCourseSubunitFragment fragment) {
        this.fragment=fragment;
    }


    @Override
    public void onResponse(JSONObject response) {
        // progressBar3 stays null until the fragment's onActivityCreated has found it, so a reply
        // that comes earlier skips the hide.
        if (fragment.progressBar3 != null) {
            fragment.progressBar3.setVisibility(View.GONE);
        }
        try {
            JSONArray jsonArray=response.getJSONObject("course_details").getJSONObject("course_chapter_links_data")
                    .getJSONArray("sub_units");
            // The course and chapter objects are copied as text into every lesson row, so each row
            // carries its own copy.
            JSONObject course_data_json=response.getJSONObject("course_details").getJSONObject("course_data");
            JSONObject chapter_data_json=response.getJSONObject("course_details").getJSONObject("chapter_data");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Coursesubunit m_coursechapter = new Coursesubunit();
                // The ids come from the fragment's chapter, not from the reply, so these rows
                // match the fragment's course_id and chapter_id query on the next visit.
                m_coursechapter.chapter_id = fragment.unit_jsonobject_chapter.chapter_id;
                m_coursechapter.course_id = fragment.unit_jsonobject_chapter.course_id;
                m_coursechapter.course_data = course_data_json.toString();
                m_coursechapter.chapter_data=chapter_data_json.toString();
                // user_id is held as text. For example, "7" is stored as 7.
                m_coursechapter.user_id = Integer.parseInt(fragment.user_id);
                m_coursechapter.units_id = 0;
                // lesson_id arrives as a string. For example, "42" becomes 42.
                m_coursechapter.sub_units_id = Integer.parseInt(jsonObject.getString("lesson_id"));
                m_coursechapter.units_jsondata = jsonArray.getJSONObject(i).toString();
                m_coursechapter.save();
            }

            // This is read only after the lessons are saved. If the key is missing, the lessons
            // stay stored but listAllChapter is skipped.
            JSONArray chapter_activities_jsonArray=response.getJSONObject("course_details").getJSONArray("chapter_activities");
            for (int j = 0; j < chapter_activities_jsonArray.length(); j++) {
                JSONObject jsonObject = chapter_activities_jsonArray.getJSONObject(j);
                Coursechapteractivity new_Coursechapteractivity = new Coursechapteractivity();
                new_Coursechapteractivity.course_id = fragment.unit_jsonobject_chapter.course_id;
                new_Coursechapteractivity.chapter_id = fragment.unit_jsonobject_chapter.chapter_id;
                new_Coursechapteractivity.storage_id = 0;
                new_Coursechapteractivity.activities = jsonObject.toString();
                new_Coursechapteractivity.chapter_data="";
                new_Coursechapteractivity.course_data="";
                new_Coursechapteractivity.save();
            }

            // The list is rebuilt from the database, not from this reply.
            fragment.listAllChapter();
        } catch (JSONException error) {
            // Rows saved before the failing key stay in the database.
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
