package com.syvinor.studio.icamera.main.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import java.io.File;

/**
 * Media store helpers for recorded media.
 */
public class MediaUtils {
    /**
     * Keeps a recorded video: its MediaStore row (name, type, size, dates, duration) is written,
     * or filled in when the row exists, and the file is scanned so the gallery shows it.
     */
    public static void saveToGallery(Context context, String videoPath) {
        File file = new File(videoPath);
        if (!file.exists()) {
            return;
        }
        String name = file.getName();
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DATE_TAKEN, now);
        values.put(MediaStore.Video.Media.DATE_ADDED, now / 1000);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                values.put(MediaStore.Video.Media.DURATION, Long.parseLong(duration));
            }
        } catch (RuntimeException e) {
            // an unreadable file is still kept, without a duration
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
        ContentResolver resolver = context.getContentResolver();
        if (resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
                MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()}) <= 0) {
            resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
