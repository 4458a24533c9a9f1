/*
 * Holds one course activity for a list row, either as a bare name or as a Coursechapteractivity
 * record.
 */
package com.galteria.brightcareercoaching.studentsection.Models;

import com.galteria.brightcareercoaching.dbmodels.Coursechapteractivity;

public class ActivityModel {
    private String activityname;
    private String date;
    private String status;

    public Coursechapteractivity coursechapteractivity;

    public ActivityModel(String aname){ this.activityname =aname;}

    /**
     * Leaves activityname null, so getactivityname() returns null for models built this way.
     */
    public ActivityModel(Coursechapteractivity courseactivity){
        this.coursechapteractivity=courseactivity;
    }
    public String getactivityname(){
        return activityname;
    }
}
