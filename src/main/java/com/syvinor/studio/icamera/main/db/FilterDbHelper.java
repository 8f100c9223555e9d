/*
 * Opens or creates the filter.db SQLite database at version 1 and creates filter_table with an
 * auto-increment id and two text columns. getInstance gives every caller one shared helper.
 */
package com.syvinor.studio.icamera.main.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourite filters: filter_table rows of the filter type key and its display name.
 */
public class FilterDbHelper extends SQLiteOpenHelper {
    private static FilterDbHelper instance;

    private FilterDbHelper(Context context) {
        super(context, "filter.db", null, 1);
    }

    public static synchronized FilterDbHelper getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means the shared helper never holds on to an
            // activity.
            instance = new FilterDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE filter_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, filter_type_name TEXT,"
                + " filter_favorite_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
