/*
 * ActiveAndroid entity for AttendenceData: integer user, user type and course ids, plus a month, a
 * year and the attendance data as text.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "AttendenceData")
public class AttendenceData extends Model {

    @Column(name ="user_id")
    public int user_id;
    @Column(name ="user_type")
    public int user_type;
    @Column(name ="course_id")
    public int course_id;
    /**
     * Month and year are Strings, so queries compare them as text and must match the writer's
     * exact format.
     */
    @Column(name ="month")
    public String month;
    @Column(name ="year")
    public String year;
    @Column(name ="attendancedata")
    public String attendancedata;

}
