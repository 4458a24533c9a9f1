/*
 * ActiveAndroid entity for Courseilt, pairing an integer course_id with the course as one text
 * value in course_json.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Courseilt")
public class Courseilt extends Model {

    @Column(name = "course_json")
    public String course_json;

    @Column(name = "course_id")
    public int course_id;

}
