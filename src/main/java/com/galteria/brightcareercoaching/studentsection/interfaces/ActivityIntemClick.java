/*
 * Callback that receives a position together with its Coursechapteractivity item.
 */
package com.galteria.brightcareercoaching.studentsection.interfaces;

import com.galteria.brightcareercoaching.dbmodels.Coursechapteractivity;

public interface ActivityIntemClick {
    void click(int pos, Coursechapteractivity item);
}
