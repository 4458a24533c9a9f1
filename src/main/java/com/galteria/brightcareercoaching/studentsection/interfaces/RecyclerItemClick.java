/*
 * Callback that receives a position together with its AssignmentModel item.
 */
package com.galteria.brightcareercoaching.studentsection.interfaces;

import com.galteria.brightcareercoaching.studentsection.Models.AssignmentModel;

public interface RecyclerItemClick {
    void click(int pos, AssignmentModel m);
}
