/*
 * ActiveAndroid entity for Courseunit. It has the same course, chapter and unit json and id
 * columns as Coursesubunit, without sub_units_id or progress fields, and adds activity_is_active
 * as in Coursechapteractivity.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Courseunit")
public class Courseunit extends Model {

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

    @Column(name ="activity_is_active")
    public int activity_is_active;

    @Column(name ="module_id")
    public int module_id;
}
