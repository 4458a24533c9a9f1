/*
 * ActiveAndroid entity for Coursechapterdetails. It holds chapter file data as text, keyed by
 * integer chapter, course and storage ids, plus a downloaded file location.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Coursechapterdetails")
public class Coursechapterdetails extends Model {

    @Column(name ="course_chapter_files")
    public String course_chapter_files;
    @Column(name ="chapter_id")
    public int chapter_id;
    @Column(name ="course_id")
    public int course_id;
    @Column(name ="storage_id")
    public int storage_id;
    /**
     * A new instance leaves this null, so a row saved without setting it has no location.
     */
    @Column(name ="downloaded_file_location")
    public String downloaded_file_location;

}
