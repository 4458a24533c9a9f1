/*
 * Stand-in for ActiveAndroid's Cache, written for this app: holds the application context, the
 * database and the table layout (table name and columns) of each Model class.
 */
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the application context, one SQLiteOpenHelper and a reflected table layout per Model
 * class, and initialize must run before openDatabase or select. Unlike ActiveAndroid, which reads
 * the AA_DB_NAME and AA_DB_VERSION meta-data and runs migration scripts on upgrade, this stub
 * fixes the file name and version, leaves onCreate and onUpgrade empty and only runs CREATE TABLE
 * IF NOT EXISTS, so a column added to a table that already exists is not created.
 */
public final class Cache {

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Map<Class<?>, TableInfo> sTables = new HashMap<>();

    private Cache() {
    }

    public static Context getContext() {
        return sContext;
    }

    static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext();
        List<TableInfo> tables = new ArrayList<>();
        try {
            Bundle metaData = sContext.getPackageManager()
                    .getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            for (String name : (metaData == null ? "" : metaData.getString("AA_MODELS", "")).split(",")) {
                if (!name.trim().isEmpty()) {
                    tables.add(getTableInfo(Class.forName(name.trim())));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException("AA_MODELS must list the Model classes by their full names", e);
        }
        sHelper = new SQLiteOpenHelper(sContext, "activeandroid.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase db = sHelper.getWritableDatabase();
        for (TableInfo table : tables) {
            db.execSQL(table.createSql());
        }
    }

    static synchronized SQLiteDatabase openDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return sHelper.getWritableDatabase();
    }

    /** Runs a query of the type's table (used by query.From): rows matching where, or all rows. */
    @SuppressWarnings("unchecked")
    public static <T extends Model> List<T> select(Class<? extends Model> type, String where, Object[] args) {
        TableInfo table = getTableInfo(type);
        String[] selectionArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            selectionArgs[i] = args[i] instanceof Boolean ? ((Boolean) args[i] ? "1" : "0") : String.valueOf(args[i]);
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = openDatabase().rawQuery("SELECT * FROM " + table.name
                + (where == null ? "" : " WHERE " + where), selectionArgs)) {
            while (cursor.moveToNext()) {
                Model row = type.getDeclaredConstructor().newInstance();
                row.loadFromCursor(cursor, table);
                rows.add((T) row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    static synchronized TableInfo getTableInfo(Class<?> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            sTables.put(type, info);
        }
        return info;
    }

    /** The table of one Model class: its name and its @Column fields. */
    static final class TableInfo {
        final String name;
        final Map<String, Field> columns = new HashMap<>();

        TableInfo(Class<?> type) {
            Table table = type.getAnnotation(Table.class);
            if (table == null) {
                throw new IllegalArgumentException(type.getName() + " has no @Table");
            }
            name = table.name();
            for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    if (column != null) {
                        field.setAccessible(true);
                        columns.put(column.name(), field);
                    }
                }
            }
        }

        String createSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Map.Entry<String, Field> column : columns.entrySet()) {
                sql.append(", ").append(column.getKey()).append(' ').append(sqlType(column.getValue().getType()));
            }
            return sql.append(')').toString();
        }

        private static String sqlType(Class<?> type) {
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            }
            if (type == String.class) {
                return "TEXT";
            }
            return "INTEGER";
        }
    }
}
