/*
 * Keeps the favourite photos and videos in one shared list and copies it to and from
 * favorite_table through FavoriteDbHelper. load replaces the list with the table's rows, and save
 * replaces the table's rows with the list, so a save before any load would write the empty list
 * over the table. Database errors in either method are ignored.
 */
package com.briravo.image.singleselector.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briravo.image.singleselector.db.FavoriteDbHelper;
import com.briravo.image.singleselector.entry.Image;
import com.briravo.image.singleselector.iCameraImageProductActivity;

import java.util.ArrayList;

/** The "My Favorites" album, kept in memory and stored in favorite_table. */
public class FavoriteStore {
    /**
     * This very list becomes the gallery's album 0, so changes made here show there without any
     * copying.
     */
    public static ArrayList<Image> favorites = new ArrayList<>();

    /** Opens the gallery on the album at the given index of its album list. */
    public static void openAlbum(Activity activity, int albumIndex) {
        // The gallery reads folder_index in onCreate, and whether the extra is present is also
        // passed to FolderAdapter.
        activity.startActivity(new Intent(activity, iCameraImageProductActivity.class).putExtra("folder_index", albumIndex));
    }

    /** Replaces the rows of the given table with the favourites in memory. */
    public static void save(Context context, String table) {
        try {
            SQLiteDatabase db = FavoriteDbHelper.getInstance(context).getWritableDatabase();
            // The delete and the inserts run in one transaction: if anything throws before
            // setTransactionSuccessful, endTransaction rolls it all back and the old rows stay.
            db.beginTransaction();
            try {
                db.delete(table, null, null);
                for (Image image : favorites) {
                    ContentValues values = new ContentValues();
                    values.put("favorite_path", image.path);
                    values.put("favorite_time", image.time);
                    values.put("favorite_duration", image.duration);
                    db.insert(table, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
        }
    }

    /** Reads the favourites back from favorite_table. */
    public static void load(Context context) {
        try {
            Cursor cursor = FavoriteDbHelper.getInstance(context).getReadableDatabase().query("favorite_table", null, null, null, null, null, null);
            // The list is cleared only after the query succeeded, so a failed open leaves it as it
            // was.
            favorites.clear();
            while (cursor.moveToNext()) {
                Image image = new Image();
                image.path = cursor.getString(cursor.getColumnIndexOrThrow("favorite_path"));
                image.time = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_time"));
                image.duration = cursor.getLong(cursor.getColumnIndexOrThrow("favorite_duration"));
                favorites.add(image);
            }
            cursor.close();
        } catch (Exception e) {
        }
    }
}
