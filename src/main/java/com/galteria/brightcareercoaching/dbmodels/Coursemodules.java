/*
 * ActiveAndroid entity for Coursemodules. It holds module json, module type and completion text,
 * an integer course_id and a total_subunit count.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Coursemodules")
public class Coursemodules extends Model {

    @Column(name = "modules_json")
    public String modules_json;

    /**
     * This user_id is a String, unlike the int user_id columns in the other tables here, so
     * lookups across them need a conversion.
     */
    @Column(name = "user_id")
    public String user_id;

    @Column(name = "course_id")
    public int course_id;

    @Column(name = "module_type")
    public String module_type;


    @Column(name = "total_subunit")
    public int total_subunit;


    @Column(name = "module_complete_percent")
    public String module_complete_percent;



}
