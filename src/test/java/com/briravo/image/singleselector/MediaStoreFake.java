package com.briravo.image.singleselector;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The tests' MediaStore (Robolectric's own refuses _data, which this app, target SDK 28, writes):
 * one table of photos and videos. content://media/external/images/... and .../video/... see the
 * rows of their own kind, .../file all of them; a URI that ends in an _id, that row alone.
 */
public class MediaStoreFake extends ContentProvider {
    private SQLiteDatabase db;

    /** Registers the fake for the "media" authority, unless this test already has it. */
    public static void install() {
        if (!(ShadowContentResolver.getProvider(MediaStore.Files.getContentUri("external")) instanceof MediaStoreFake)) {
            Robolectric.setupContentProvider(MediaStoreFake.class, "media");
        }
    }

    /** The row (photo or video) with the given _data, or null. */
    public static ContentValues row(String path) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Files.getContentUri("external"), null, "_data=?", new String[]{path}, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            for (int i = 0; i < c.getColumnCount(); i++) {
                values.put(c.getColumnName(i), c.getString(i));
            }
            return values;
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, kind TEXT, _data TEXT, _display_name TEXT, title TEXT,"
                + " mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER, duration INTEGER,"
                + " datetaken INTEGER, date_added INTEGER)");
        return true;
    }

    /** "images", "video" or "file" (any kind). */
    private static String kind(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private static boolean isItem(Uri uri) {
        return TextUtils.isDigitsOnly(uri.getLastPathSegment());
    }

    /** The caller's selection on the URI's kind and, for one item's URI, its _id. */
    private static String where(Uri uri, String selection) {
        selection = DatabaseUtils.concatenateWhere(selection, "kind LIKE ?");
        return isItem(uri) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    private static String[] args(Uri uri, String[] args) {
        String kind = kind(uri).equals("file") ? "%" : kind(uri);
        return DatabaseUtils.appendSelectionArgs(args,
                isItem(uri) ? new String[]{kind, uri.getLastPathSegment()} : new String[]{kind});
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query("media", projection, where(uri, selection), args(uri, args), null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("kind", kind(uri));
        return ContentUris.withAppendedId(uri, db.insert("media", null, row));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("media", where(uri, selection), args(uri, args));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("media", values, where(uri, selection), args(uri, args));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
