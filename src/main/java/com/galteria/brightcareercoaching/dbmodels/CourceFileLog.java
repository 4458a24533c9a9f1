/*
 * ActiveAndroid entity for CourceFileLog. Each row records a user, their type and center, a
 * position in the storage, module, course, chapter, unit and sub-unit hierarchy, and media
 * playback or pdf reading progress.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "CourceFileLog")
public class CourceFileLog extends Model {

    /**
     * Every column in this table is a String, including ids, durations, seek positions and flags,
     * so numeric sorting or comparison in queries needs parsing.
     */
    @Column(name ="logdate")
    public String logdate;
    @Column(name ="userid")
    public String userid;
    @Column(name ="user_type")
    public String user_type;
    @Column(name ="center_id")
    public String center_id;
    @Column(name ="current_storage_id")
    public String current_storage_id;
    @Column(name ="module_id")
    public String module_id;
    @Column(name ="current_cource_id")
    public String current_cource_id;
    @Column(name ="current_chapter_id")
    public String current_chapter_id;
    @Column(name ="current_unit_id")
    public String current_unit_id;
    @Column(name ="current_sub_unit_id")
    public String current_sub_unit_id;
    @Column(name ="media_type")
    public String media_type;
    @Column(name ="media_duration")
    public String media_duration;
    @Column(name ="media_seek")
    public String media_seek;
    @Column(name ="media_seek_remain")
    public String media_seek_remain;
    @Column(name ="pdfpagesread")
    public String pdfpagesread;
    /**
     * The set and unset values for is_syncked and is_book_marked are chosen by whatever code
     * writes them.
     */
    @Column(name ="is_syncked")
    public String is_syncked;
    @Column(name ="is_book_marked")
    public String is_book_marked;

}
