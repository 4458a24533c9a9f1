/*
 * Declares a single no-argument callback, listAllChapterTwo, for implementers to provide.
 */
package com.galteria.brightcareercoaching.studentsection.interfaces;

public interface StudentCourseSubunitFragmentInterface {
    void listAllChapterTwo();
}
