/*
 * ActiveAndroid entity for the ActivityData table. Integer user_id and activity_id columns sit
 * beside two text columns, one for activity data and one for trainer data.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "ActivityData")
public class ActivityData extends Model {

    @Column(name ="user_id")
    public int user_id;
    @Column(name ="activity_id")
    public int activity_id;

    @Column(name ="activity_data")
    public String activity_data;

    @Column(name ="trainer_data")
    public String trainer_data;
}
