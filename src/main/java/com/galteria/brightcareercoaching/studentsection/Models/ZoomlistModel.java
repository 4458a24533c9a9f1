package com.galteria.brightcareercoaching.studentsection.Models;

import com.galteria.brightcareercoaching.dbmodels.Assignments;

/**
 * One meeting row, built like an assignment row. The first argument holds the meeting's JSON
 * text, read back through getAssignmentName().
 */
public class ZoomlistModel extends AssignmentModel {

    public ZoomlistModel(String assignmentName, String trainerName, String courseName, Assignments assmentname) {
        super(assignmentName, trainerName, courseName, assmentname);
    }

    public String getAssignmentName() {
        return assignmentName;
    }
}
