/*
 * Callback that receives a position and a response string to save.
 */
package com.galteria.brightcareercoaching.studentsection.interfaces;

public  interface FeedBackInterface{
    void saveResponse(int pos,String res);
}
