/*
 * ActiveAndroid entity for the Countrystates table, pairing an integer statesid with its statename
 * text.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Countrystates")
public class Countrystates extends Model {

    @Column(name ="statesid")
    public int statesid;
    @Column(name ="statename")
    public String statename;

}
