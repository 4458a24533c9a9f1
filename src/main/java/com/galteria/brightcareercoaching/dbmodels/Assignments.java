/*
 * ActiveAndroid entity for the Assignments table, holding an integer batch_id and the assignments
 * as one text value.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Assignments")
public class Assignments extends Model {

    @Column(name ="batch_id")
    public int batch_id;

    @Column(name ="assignments")
    public String assignments;
}
