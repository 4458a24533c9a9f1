/*
 * Host callback that receives an answer, either as one string or as an integer-to-integer map.
 */
package com.galteria.brightcareercoaching.studentsection.interfaces;

import java.util.HashMap;

public interface ActivityAns {
    void answer(String userChoice);
    void answer(HashMap<Integer,Integer> answesmap);
}
