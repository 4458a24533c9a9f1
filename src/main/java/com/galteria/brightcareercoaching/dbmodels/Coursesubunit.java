/*
 * ActiveAndroid entity for Coursesubunit. It holds course, chapter and unit json text and integer
 * ids down to sub_units_id, together with completion state, watched amount, file location and
 * percent.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Coursesubunit")
public class Coursesubunit extends Model {
    @Column(name ="is_completed")
    public int is_completed;

    @Column(name ="course_data")
    public String course_data;

    @Column(name ="chapter_data")
    public String chapter_data;

    @Column(name ="units_jsondata")
    public String units_jsondata;

    @Column(name ="course_id")
    public int course_id;

    @Column(name ="chapter_id")
    public int chapter_id;

    @Column(name ="user_id")
    public int user_id;

    @Column(name ="units_id")
    public int units_id;

    @Column(name ="sub_units_id")
    public int sub_units_id;
    @Column(name = "module_id")
    public int module_id;

    /**
     * Stored as a long; the unit it counts in is fixed by the code that writes it.
     */
    @Column(name = "video_watched")
    public long video_watched;
    @Column(name = "downloaded_file_location")
    public String downloaded_file_location;
    /**
     * This percent is a float, whereas Coursegeneral and Coursemodules keep theirs as Strings.
     */
    @Column(name = "complete_percent")
    public float complete_percent;


}
