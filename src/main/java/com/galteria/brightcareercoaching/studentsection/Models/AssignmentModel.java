package com.galteria.brightcareercoaching.studentsection.Models;

import com.galteria.brightcareercoaching.dbmodels.Assignments;

/**
 * One assignment row. assmentname is the stored row whose assignments column holds the
 * assignment's JSON.
 */
public class AssignmentModel {
    protected String assignmentName, trainerName, courseName;
    public Assignments assmentname;

    public AssignmentModel(String assignmentName, String trainerName, String courseName, Assignments assmentname) {
        this.assignmentName = assignmentName;
        this.trainerName = trainerName;
        this.courseName = courseName;
        this.assmentname = assmentname;
    }
}
