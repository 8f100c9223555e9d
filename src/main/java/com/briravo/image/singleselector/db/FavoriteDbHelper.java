/*
 * Opens favorite.db at version 1 and, the first time the database is made, creates favorite_table
 * with a text path column and integer date and duration columns. Callers reach it through one
 * shared instance.
 */
package com.briravo.image.singleselector.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The favourites database: favorite_table holds each favourite's path, date and duration. */
public class FavoriteDbHelper extends SQLiteOpenHelper {
    private static FavoriteDbHelper instance;

    private FavoriteDbHelper(Context context) {
        super(context, "favorite.db", null, 1);
    }

    public static synchronized FavoriteDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the shared helper does not hold the first
            // caller's activity.
            instance = new FavoriteDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite_table (favorite_path TEXT, favorite_time INTEGER, favorite_duration INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
