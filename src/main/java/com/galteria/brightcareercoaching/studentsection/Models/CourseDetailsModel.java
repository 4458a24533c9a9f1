package com.galteria.brightcareercoaching.studentsection.Models;

import com.galteria.brightcareercoaching.dbmodels.Coursechapter;

/**
 * One chapter row: its name, its description and the stored chapter it opens.
 */
public class CourseDetailsModel {
    private String name, desc;
    private Coursechapter coursechapter;

    public CourseDetailsModel(String name, String desc, Coursechapter coursechapter) {
        this.name = name;
        this.desc = desc;
        this.coursechapter = coursechapter;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public Coursechapter getcoursechapter() {
        return coursechapter;
    }
}
