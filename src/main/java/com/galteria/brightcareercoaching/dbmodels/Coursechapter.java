/*
 * ActiveAndroid entity for Coursechapter. It stores chapter content as text in coursechapter_data,
 * located by integer module, course, chapter and user ids.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Coursechapter")
public class Coursechapter extends Model {

    @Column(name = "coursechapter_data")
    public String coursechapter_data;

    @Column(name = "module_id")
    public int module_id;

    @Column(name = "course_id")
    public int course_id;

    @Column(name = "chapter_id")
    public int chapter_id;

    @Column(name = "user_id")
    public int user_id;

}
