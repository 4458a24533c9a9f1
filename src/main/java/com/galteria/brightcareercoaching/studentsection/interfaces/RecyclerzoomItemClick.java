/*
 * Callback that receives a position together with its ZoomlistModel item.
 */
package com.galteria.brightcareercoaching.studentsection.interfaces;

import com.galteria.brightcareercoaching.studentsection.Models.ZoomlistModel;

public interface RecyclerzoomItemClick {
    void click(int pos, ZoomlistModel item);
}
