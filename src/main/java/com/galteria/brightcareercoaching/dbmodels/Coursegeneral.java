/*
 * ActiveAndroid entity for Coursegeneral: an integer course_id with the course json, type and
 * category as text.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Coursegeneral")
public class Coursegeneral extends Model {

    @Column(name = "course_id")
    public int course_id;

    @Column(name = "course_json")
    public String course_json;

    @Column(name = "course_type")
    public String course_type;

    @Column(name = "course_category")
    public String course_category;

    /**
     * The percentage is a String, so arithmetic needs parsing first, and an unset value is null
     * rather than 0.
     */
    @Column(name = "course_complete_percent")
    public String course_complete_percent;


}
