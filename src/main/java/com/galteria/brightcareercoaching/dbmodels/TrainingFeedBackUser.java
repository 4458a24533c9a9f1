/*
 * ActiveAndroid entity for TrainingFeedBackUser, storing a userid and a response, both as text.
 */
package com.galteria.brightcareercoaching.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "TrainingFeedBackUser")
public class TrainingFeedBackUser extends Model{


    @Column(name ="userid")
    public String userid;

    @Column(name ="response")
    public String response;

}
