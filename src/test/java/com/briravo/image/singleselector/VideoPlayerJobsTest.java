/*
 * Drives VideoActivity under Robolectric with short clips from VideoFixture, covering playback
 * controls, frame grabs and a clip the player cannot open. Each test opens the player with a
 * saved_media_file extra, clicks or taps its views and idles the main looper so posted work runs
 * before the assertions. The assertions read the activity's fields (playing, ended, player,
 * shotPath) and the drawable ids of its buttons. The frame-grab test also checks the saved JPEG's
 * pixels, its MediaStoreFake row and a local broadcast. One test changes the default time zone,
 * and an @After restores it.
 */
package com.briravo.image.singleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvinor.studio.icamera.main.ui.CameraControlsTest;
import com.syvinor.studio.icamera.main.ui.VideoFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The video player opened from the viewer's play_video with saved_media_file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPlayerJobsTest {
    /**
     * Captured when the test instance is built, before any test body runs, so restoreZone can put
     * back the zone a test replaced.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Runs after every test; without it the Kolkata zone set by one test would stay in force
        // for later tests in the same JVM.
        TimeZone.setDefault(zone);
    }

    /**
     * setup() runs create, start and resume with the file path extra; idling afterwards lets work
     * the activity posted during start run before the caller asserts.
     */
    private static VideoActivity open(File video) {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("saved_media_file", video.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the resource id the ImageView's current drawable was created from, as Robolectric
     * records it, so tests can tell the play, pause and loop icons apart by R.drawable id.
     */
    public static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playPauseSeekLoopSpeedInfoCancel() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));   // +5:30: lengths show no offset
        VideoActivity activity = open(VideoFixture.recordVideo("VID_1.mp4", 2));
        SeekBar seekBar = activity.findViewById(R.id.video_sb);
        // The seek bar's max is the clip length in milliseconds: the 2-second fixture gives 2000,
        // which is also shown as 00:02.
        assertEquals(2000, seekBar.getMax());
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.video_duration_text)).getText().toString());

        // The player is expected to be running right after open, so the first click pauses it
        // (playing false, pause icon) and the second resumes it (playing true, play icon).
        activity.findViewById(R.id.btn_play).performClick();
        assertFalse(activity.playing);
        assertEquals(R.drawable.video_pause, icon(activity, R.id.btn_play));
        activity.findViewById(R.id.btn_play).performClick();
        assertTrue(activity.playing);
        assertEquals(R.drawable.video_play, icon(activity, R.id.btn_play));

        // Calls the listener directly with fromUser true, as a drag would, then idles so the seek
        // takes effect; the check allows 50 ms of slack around 1500.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1500, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Math.abs(activity.player.getCurrentPosition() - 1500) < 50);

        // looping: past the end it plays again from the start
        activity.findViewById(R.id.btn_loop).performClick();
        // With looping on, 800 ms from about 1500 ms runs past the 2000 ms end, so the player must
        // have wrapped: ended stays false and the position is back under 1000.
        assertEquals(R.drawable.ic_video_loop_select, icon(activity, R.id.btn_loop));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertFalse(activity.ended);
        assertTrue(activity.player.getCurrentPosition() < 1000);

        // Choosing 2x marks that label in 0xFFF7B935 and turns 1x back to white; the position
        // reads 0 afterwards.
        activity.findViewById(R.id.speed_2).performClick();
        assertEquals(0xFFF7B935, ((TextView) activity.findViewById(R.id.speed_2)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) activity.findViewById(R.id.speed_1)).getCurrentTextColor());
        assertEquals(0, activity.player.getCurrentPosition());

        // The info dialog shows the title without the .mp4 extension and the same 00:02 length;
        // its ok button dismisses it.
        activity.findViewById(R.id.btn_info).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Title: VID_1", ((TextView) info.findViewById(R.id.title)).getText().toString());
        assertEquals("Duration: 00:02", ((TextView) info.findViewById(R.id.duration)).getText().toString());
        info.findViewById(R.id.ok).performClick();
        assertFalse(info.isShowing());

        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Paused, then back from a sheet that covered the player (the share chooser): it plays, and one tap pauses it. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void oneTapPausesAfterASheetOverThePlayer() throws Exception {
        // visible() attaches and lays out the window, which CameraControlsTest.tap needs to hit
        // the button by touch rather than by performClick.
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("saved_media_file", VideoFixture.recordVideo("VID_4.mp4", 2).getPath())).setup().visible();
        VideoActivity activity = screen.get();
        CameraControlsTest.tap(activity.findViewById(R.id.btn_play));
        // Pausing and resuming the activity stands in for a sheet covering the player; after
        // resume the play icon is expected and playback runs again.
        screen.pause().resume();
        assertEquals(R.drawable.video_play, icon(activity, R.id.btn_play));
        CameraControlsTest.tap(activity.findViewById(R.id.btn_play));
        // The position read here must be unchanged after 500 ms of looper time, which proves the
        // single tap really paused playback.
        long position = activity.player.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(position, activity.player.getCurrentPosition());
        assertEquals(R.drawable.video_pause, icon(activity, R.id.btn_play));
    }

    @Test
    public void grabFrameThenSaveShareOrDelete() throws Exception {
        VideoActivity activity = open(VideoFixture.recordVideo("VID_2.mp4", 2));
        // Collects the path carried by each refresh_video_shoot_image broadcast; saving a frame is
        // expected to send exactly this path.
        List<String> refreshed = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed.add(intent.getStringExtra("video_shoot_image_path"));
            }
        }, new IntentFilter("refresh_video_shoot_image"));
        SeekBar seekBar = activity.findViewById(R.id.video_sb);
        // drag to 1 s and pause there
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1000, true);
        // The click after the seek to 1000 pauses playback there, so the grabbed frame is the
        // fixture's red frame at 1 s.
        activity.findViewById(R.id.btn_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File shot = shoot(activity);
        // The frame lands under DCIM/OS14 camera as IMG_ plus an 8-digit date and 6-digit time,
        // and a MediaStoreFake row with mime_type image/jpg is expected for it.
        assertTrue(shot.getPath().matches(".*/DCIM/OS14 camera/IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals("image/jpg", MediaStoreFake.row(shot.getPath()).getAsString("mime_type"));
        ShadowDialog.getLatestDialog().findViewById(R.id.shoot_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shot.getPath(), refreshed.get(0));
        assertTrue(shot.exists());
        // a delete tapped as soon as the next frame's dialog opens removes that frame, not the saved one
        Thread.sleep(1000);   // file names go by the second
        // The shoot button is clicked directly and delete is pressed at once, without the 200 ms
        // wait; the saved shot must survive and only the new shotPath is removed.
        activity.findViewById(R.id.btn_shoot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.shoot_delete).performClick();
        assertTrue(shot.exists());
        assertFalse(new File(activity.shotPath).exists());

        shoot(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.shoot_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().startsWith("content://media/external/images/media/"));
        assertTrue(shot.exists());

        // Delete removes the frame's file; a later dismissal without any choice must remove it
        // too.
        shot = shoot(activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.shoot_delete).performClick();
        assertFalse(shot.exists());
        shot = shoot(activity);
        ShadowDialog.getLatestDialog().dismiss();   // no choice: the frame is not kept
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shot.exists());
    }

    /** Grabs the frame at the position shown (the fixture's frame at 1 s is red) and waits for the file. */
    private static File shoot(VideoActivity activity) throws Exception {
        // Clicks shoot, expects the dialog, then idles 200 ms of looper time for the grab to write
        // shotPath; pixel (5,5) must have a red byte above 0xF0 with green and blue near zero, and
        // the hex pixel is the failure message.
        activity.findViewById(R.id.btn_shoot).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        File shot = new File(activity.shotPath);
        assertTrue(shot.length() > 0);
        byte[] jpeg = java.nio.file.Files.readAllBytes(shot.toPath());
        int pixel = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(5, 5);
        assertTrue(Integer.toHexString(pixel), (pixel & 0xFF0000) > 0xF00000 && (pixel & 0xFFFF) < 0x1010);
        return shot;
    }

    @Test
    public void aVideoThePlayerCannotOpenShowsAnError() throws Exception {
        File video = VideoFixture.recordVideo("VID_3.mp4", 1);
        // Registers an IOException for this path so ShadowMediaPlayer fails when given the file;
        // the player then stays null, an "error" toast shows, and the last click checks that play
        // with no player does not throw.
        ShadowMediaPlayer.addException(DataSource.toDataSource(video.getPath()), new java.io.IOException("unreadable"));
        VideoActivity activity = open(video);
        assertEquals("error", ShadowToast.getTextOfLatestToast());
        assertNull(activity.player);
        activity.findViewById(R.id.btn_play).performClick();   // no player left to act on
    }
}
