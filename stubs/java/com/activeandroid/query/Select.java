/*
 * Stand-in for ActiveAndroid's Select, written for this app: new Select().from(Model class)
 * starts a query of that class's table.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table);
    }
}
