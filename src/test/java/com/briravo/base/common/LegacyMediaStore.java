package com.briravo.base.common;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The media store as the app (target SDK 28) sees it: rows of _id and _data, found by
 * "_data=? " and deleted by "_id=N". Tests register it for the "media" authority.
 */
public class LegacyMediaStore extends ContentProvider {
    public final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
        for (int i = 0; i < paths.size(); i++) {
            if (paths.get(i) != null && (selection == null || paths.get(i).equals(args[0]))) {
                cursor.addRow(new Object[]{i + 1, paths.get(i)});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString("_data"));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int index = Integer.parseInt(selection.substring("_id=".length())) - 1;
        boolean found = paths.get(index) != null;
        paths.set(index, null);
        return found ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
