package com.syvinor.studio.icamera.main.ui;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Environment;
import android.provider.MediaStore;

import com.briravo.image.singleselector.MediaStoreFake;

import org.robolectric.RuntimeEnvironment;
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
        MediaStoreFake.install();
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
}
