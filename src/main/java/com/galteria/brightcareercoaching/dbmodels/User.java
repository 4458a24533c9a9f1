/*
 * ActiveAndroid entity mapped to the Users table, not User. It stores login id, login password,
 * userid and role name, plus detailsjson and student_data, all as text.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Users")
public class User extends Model{

    @Column(name ="user_login_id")
    public String user_login_id;

    @Column(name ="user_login_password")
    public String user_login_password;

    @Column(name ="userid")
    public String userid;

    @Column(name ="user_role_name")
    public String user_role_name;

    @Column(name ="detailsjson")
    public String detailsjson;

    @Column(name ="student_data")
    public String student_data;
}
