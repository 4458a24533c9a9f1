package com.galteria.brightcareercoaching.studentsection.Models;

import com.galteria.brightcareercoaching.dbmodels.Coursegeneral;

/**
 * One course in a spinner: its name, its id (kept as the row's tag) and the stored course.
 */
public class SpinnerModel {
    private String name, desc;
    private Coursegeneral coursegeneral;

    public SpinnerModel(String name, String desc, Coursegeneral coursegeneral) {
        this.name = name;
        this.desc = desc;
        this.coursegeneral = coursegeneral;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public Coursegeneral getcoursegeneral() {
        return coursegeneral;
    }
}
