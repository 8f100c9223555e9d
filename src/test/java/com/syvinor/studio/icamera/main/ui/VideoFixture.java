package com.syvinor.studio.icamera.main.ui;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * A video as the camera leaves it: a small MP4 muxed into DCIM/OS14 camera with its MediaStore
 * row, and what the (shadowed) decoders report for it: its length and a 64x48 frame every 1/4 s
 * in the colours of FRAME_COLOURS.
 */
public class VideoFixture {
    public static final int[] FRAME_COLOURS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00};

    public static File recordVideo(String name, int seconds) throws Exception {
        // Robolectric's own media provider refuses _data, which this app (target SDK 28) writes
        if (!(ShadowContentResolver.getProvider(MediaStore.Video.Media.EXTERNAL_CONTENT_URI) instanceof FakeMediaStore)) {
            Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        }
        // as on a device, DCIM lies under the external storage root (the FileProvider's root)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "OS14 camera");
        dir.mkdirs();
        File file = new File(dir, name);
        MediaMuxer muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int track = muxer.addTrack(MediaFormat.createVideoFormat("video/avc", 64, 48));
        muxer.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        for (int k = 0; k < seconds * 4; k++) {
            info.set(0, 16, k * 250000L, k == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(track, ByteBuffer.allocate(16), info);
            ShadowMediaMetadataRetriever.addFrame(file.getPath(), k * 250000L, frame(FRAME_COLOURS[k % 4]));
        }
        muxer.stop();
        muxer.release();
        // getFrameAtTime() with no time asks the shadow for the frame at 1 us
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, frame(FRAME_COLOURS[0]));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + seconds * 1000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        row.put("_size", file.length());
        row.put("duration", seconds * 1000);
        row.put("datetaken", 0L);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    static Bitmap frame(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    /** The MediaStore rows (images and videos in one table) with the given _data, or null. */
    public static ContentValues mediaRow(String path) {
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

    /** An in-memory MediaStore. */
    public static class FakeMediaStore extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                    + " mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER, duration INTEGER,"
                    + " datetaken INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("media", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("media", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("media", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("media", values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
