/*
 * ActiveAndroid entity for Coursechapterfiles. It shares the course_chapter_files column name with
 * Coursechapterdetails but adds course and chapter text and has no storage or download columns.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Coursechapterfiles")
public class Coursechapterfiles extends Model {

    @Column(name = "course_chapter_files")
    public String course_chapter_files;

    @Column(name = "course_data")
    public String course_data;

    @Column(name = "chapter_data")
    public String chapter_data;

    @Column(name = "course_id")
    public int course_id;

    @Column(name = "chapter_id")
    public int chapter_id;
}
