/*
 * Stand-in for ActiveAndroid's From, written for this app: the table of a Select, an optional
 * where clause with ? arguments, and execute() that returns the matching rows as models.
 */
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.List;

public final class From {

    private final Class<? extends Model> mType;
    private String mWhere;
    private Object[] mArgs = new Object[0];

    From(Class<? extends Model> type) {
        mType = type;
    }

    public From where(String clause) {
        mWhere = clause;
        return this;
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        mArgs = args;
        return this;
    }

    public <T extends Model> List<T> execute() {
        return Cache.select(mType, mWhere, mArgs);
    }
}
