/*
 * Callback that receives a position together with its Coursechapter item.
 */
package com.galteria.brightcareercoaching.studentsection.interfaces;

import com.galteria.brightcareercoaching.dbmodels.Coursechapter;

public interface CourseDetailItemClick {
    void click(int pos, Coursechapter item);
}
