/*
 * ActiveAndroid entity for Coursechapteractivity. It has text columns for course data, chapter
 * data and activities, indexed by integer course, chapter and storage ids.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Coursechapteractivity")
public class Coursechapteractivity extends Model {
    @Column(name ="course_data")
    public String course_data;

    @Column(name ="chapter_data")
    public String chapter_data;

    @Column(name ="activities")
    public String activities;

    @Column(name ="course_id")
    public int course_id;

    @Column(name ="chapter_id")
    public int chapter_id;

    @Column(name ="storage_id")
    public int storage_id;

    /**
     * This is an int rather than a boolean; which numbers mean active is decided by callers.
     */
    @Column(name ="activity_is_active")
    public int activity_is_active;
}
