/*
 * Stand-in for the ActiveAndroid ORM, written for this app over android.database.sqlite.
 * initialize() opens the database and creates a table for each Model class that the manifest's
 * AA_MODELS meta-data lists (comma-separated class names).
 */
package com.activeandroid;

import android.content.Context;

public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    public static void initialize(Context context) {
        Cache.initialize(context);
    }

    public static void execSQL(String sql) {
        Cache.openDatabase().execSQL(sql);
    }

    public static void execSQL(String sql, Object[] bindArgs) {
        Cache.openDatabase().execSQL(sql, bindArgs);
    }
}
