/*
 * ActiveAndroid entity for UserDashBoard, pairing an integer user_id with the dashboard content
 * held as one text value.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "UserDashBoard")
public class UserDashBoard extends Model{

    @Column(name ="user_id")
    public int user_id;


    @Column(name ="dashboard_data")
    public String dashboard_data;
}
