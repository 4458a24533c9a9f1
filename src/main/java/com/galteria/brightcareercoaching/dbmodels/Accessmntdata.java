/*
 * ActiveAndroid entity mapped to the Accessmntdata table. Each row pairs the assesments text
 * column with four integer user fields: batch, id, center and type.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Accessmntdata")
public class Accessmntdata extends Model{

    @Column(name ="assesments")
    public String assesments;
    @Column(name ="user_batch")
    public int user_batch;
    @Column(name ="user_id")
    public int user_id;
    @Column(name ="user_center")
    public int user_center;
    @Column(name ="user_type")
    public int user_type;
}
