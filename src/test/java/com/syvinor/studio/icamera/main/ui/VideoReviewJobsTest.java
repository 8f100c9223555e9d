/*
 * Drives the video review screen under Robolectric as the camera opens it. VideoFixture records a
 * small MP4 with its MediaStore row and decoder data, and open() launches iCameraShowVideoActivity
 * with the file path and length. Each test then clicks views and checks files, MediaStore rows,
 * players, toasts and started intents. Background work runs as soon as it starts, but a test sees
 * its results only after it idles the main looper.
 */
package com.syvinor.studio.icamera.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.briravo.image.singleselector.MediaStoreFake;
import com.syvinor.iphone12.camera.ios14.icamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The review of a recording, opened by the camera with saved_media_file and video_time. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoReviewJobsTest {

    /**
     * Controller of the screen last opened; open() replaces it, and the preview test uses it to
     * take the screen through pause, stop, restart and resume.
     */
    private static ActivityController<iCameraShowVideoActivity> screen;

    private static iCameraShowVideoActivity open(File video, int seconds) {
        // AsyncTask bodies run at once on the calling thread; what they post back to the main
        // thread still waits until the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        screen = Robolectric.buildActivity(iCameraShowVideoActivity.class,
                new Intent().putExtra("saved_media_file", video.getPath()).putExtra("video_time", seconds)).setup();
        iCameraShowVideoActivity activity = screen.get();
        // 200 ms of main-looper time lets the work the screen posted while starting up run before
        // the test reads any state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    @Test
    public void previewLoopsInThe260dpBox() throws Exception {
        // Collects every ShadowMediaPlayer created, so the test can take the newest; the list is
        // read again after the restart because the screen may make a new player then.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        iCameraShowVideoActivity activity = open(VideoFixture.recordVideo("VID_1.mp4", 2), 2);
        FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) activity.findViewById(R.id.video_frame).getLayoutParams();
        // Example: at density 2 the box must be 520 px wide and 520 * 48 / 64 = 390 px high, the
        // shape of the 64x48 fixture video; the delta of 1 allows for rounding.
        float px = 260 * activity.getResources().getDisplayMetrics().density;
        assertEquals(px, box.width, 1);
        assertEquals(px * 48 / 64, box.height, 1);

        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // After 2.5 s on a 2 s video the player must still be STARTED with its position back under
        // 1 s, so it looped instead of stopping at the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(player.getCurrentPositionRaw() < 1000);

        // away from the screen (Home, a share target) the preview stops; back on it, it plays again
        screen.pause().stop();
        assertNotEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
    }

    @Test
    public void keepSavesToGalleryAndDiscardDeletes() throws Exception {
        File kept = VideoFixture.recordVideo("VID_2.mp4", 1);
        iCameraShowVideoActivity activity = open(kept, 1);
        // The first tap on save is expected to set the row's mime_type at once and show the
        // progress bar. After 500 ms the left view shows, and a second tap on the same view
        // finishes the screen and keeps the file.
        activity.findViewById(R.id.save_layout).performClick();
        assertEquals("video/mp4", MediaStoreFake.row(kept.getPath()).getAsString("mime_type"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.left).getVisibility());
        activity.findViewById(R.id.save_layout).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(kept.exists());

        File discarded = VideoFixture.recordVideo("VID_3.mp4", 1);
        activity = open(discarded, 1);
        // Discard is expected to delete both the file and its MediaStore row; the idle lets
        // deletion work posted to the main looper run.
        activity.findViewById(R.id.none).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(discarded.exists());
        assertNull(MediaStoreFake.row(discarded.getPath()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gifOfTheFramesAtFourPerSecondAndQuarterSize() throws Exception {
        iCameraShowVideoActivity activity = open(VideoFixture.recordVideo("VID_4.mp4", 2), 2);
        activity.findViewById(R.id.gif_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GIF saved to the gallery", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_video_gif_done,
                shadowOf(((ImageView) activity.findViewById(R.id.line1)).getDrawable()).getCreatedFromResId());

        File gif = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "OS14 camera/VID_4.gif");
        byte[] bytes = java.nio.file.Files.readAllBytes(gif.toPath());
        assertEquals("GIF89a", new String(bytes, 0, 6, "US-ASCII"));
        // Bytes 6 to 9 are the GIF's logical screen width and height, little-endian: 0x10 0x00
        // gives 16 and 0x0C 0x00 gives 12, a quarter of the 64x48 video on each side.
        assertEquals(16, bytes[6] & 0xFF | (bytes[7] & 0xFF) << 8);
        assertEquals(12, bytes[8] & 0xFF | (bytes[9] & 0xFF) << 8);
        // the frames as a GIF decoder sees them: 8 frames (2 s at 4 per second), 1/4 s each, in the video's colours
        javax.imageio.ImageReader reader = javax.imageio.ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(javax.imageio.ImageIO.createImageInputStream(gif));
        assertEquals(8, reader.getNumImages(true));
        for (int k = 0; k < 8; k++) {
            java.awt.image.BufferedImage frame = reader.read(k);
            // (15, 11) is the bottom-right pixel of a 16x12 frame, and getRGB returns ARGB, so it
            // compares directly with FRAME_COLOURS, which cycle every four frames as in the
            // fixture.
            assertEquals(VideoFixture.FRAME_COLOURS[k % 4], frame.getRGB(15, 11));
            String delay = ((javax.imageio.metadata.IIOMetadataNode) reader.getImageMetadata(k).getAsTree("javax_imageio_gif_image_1.0"))
                    .getElementsByTagName("GraphicControlExtension").item(0).getAttributes().getNamedItem("delayTime").getNodeValue();
            // GIF delays count hundredths of a second, so 25 is the 1/4 s between the video's
            // frames.
            assertEquals("25", delay);
        }
    }

    @Test
    public void shareSheetSendsTheVideoThroughTheFileProvider() throws Exception {
        File video = VideoFixture.recordVideo("VID_5.mp4", 1);
        iCameraShowVideoActivity activity = open(video, 1);
        assertEquals(View.GONE, activity.findViewById(R.id.my_snackbar).getVisibility());
        activity.findViewById(R.id.share_layout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_snackbar).getVisibility());
        activity.findViewById(R.id.share_more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video goes out as a content URI of the app's FileProvider, which keeps the DCIM path
        // because the fixture puts DCIM under the external storage root. The read-grant flag lets
        // the chosen app open that URI.
        assertEquals("com.syvinor.iphone12.camera.ios14.icamera.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/DCIM/OS14 camera/VID_5.mp4"));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void exitsWaitForTheGifAndAFailedGifCanBeRetried() throws Exception {
        // video_time 0 gives no frames, so the conversion fails
        File video = VideoFixture.recordVideo("VID_6.mp4", 1);
        iCameraShowVideoActivity activity = open(video, 0);
        activity.findViewById(R.id.gif_layout).performClick();
        // Back is pressed before the looper is idled, while the GIF job has not yet reported back,
        // so the screen is expected to refuse to close.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("Making the GIF, please wait", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Once the failure is delivered, the GIF button is expected to be enabled again with its
        // icon reset, so the user can retry.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.gif_layout).isEnabled());
        assertEquals(R.drawable.abc_popup_background_mtrl_mult,
                shadowOf(((ImageView) activity.findViewById(R.id.line1)).getDrawable()).getCreatedFromResId());
        // With no job in flight, back is expected to finish the screen and delete the unsaved
        // video.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(video.exists());
    }
}
