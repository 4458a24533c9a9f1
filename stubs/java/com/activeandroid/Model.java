/*
 * Stand-in for ActiveAndroid's Model, written for this app: a row of the table that the subclass's
 * @Table names, with its @Column fields as columns and an Id that save() assigns.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class Model {

    private Long mId;

    /** Inserts the row the first time, updates it after that; returns its Id. */
    public final Long save() {
        Cache.TableInfo table = Cache.getTableInfo(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                Object value = column.getValue().get(this);
                if (value == null) {
                    values.putNull(column.getKey());
                } else if (value instanceof Boolean) {
                    values.put(column.getKey(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column.getKey(), ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column.getKey(), ((Number) value).longValue());
                } else {
                    // Any other type, a related Model included, is stored as its toString() text
                    // in this stub, whereas ActiveAndroid stores a related Model by its Id.
                    values.put(column.getKey(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            // insertOrThrow throws on a failed insert, where ActiveAndroid's insert leaves -1 as
            // the Id.
            mId = Cache.openDatabase().insertOrThrow(table.name, null, values);
        } else {
            Cache.openDatabase().update(table.name, values, "Id = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    /** Fills this model from the cursor's current row. */
    final void loadFromCursor(Cursor cursor, Cache.TableInfo table) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                int index = cursor.getColumnIndex(column.getKey());
                if (index < 0) {
                    continue;
                }
                Field field = column.getValue();
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(this, null);
                    }
                } else if (type == String.class) {
                    field.set(this, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(this, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(this, cursor.getLong(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(this, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(this, cursor.getDouble(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(this, cursor.getInt(index) != 0);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
