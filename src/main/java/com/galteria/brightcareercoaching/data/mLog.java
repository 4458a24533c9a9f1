/*
 * Gives a static logging hook whose i method discards both arguments.
 */
package com.galteria.brightcareercoaching.data;

public class mLog {

    public static void i(String tag, String message) {
    }

}
