package com.galteria.brightcareercoaching.studentsection.Models;

/**
 * One attendance day: the date it was taken, a day label and the status ("2" is absent).
 */
public class AttendanceModel {
    private String date, day, status;

    public AttendanceModel(String date, String day, String status) {
        this.date = date;
        this.day = day;
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getStatus() {
        return status;
    }
}
