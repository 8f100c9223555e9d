/*
 * Robolectric tests of single camera-screen controls: flash, focus, exposure, zoom, ratio,
 * collage, pro pickers, white balance, menu items, timers and video size. Each test opens the
 * preview through CameraJobsTest's helpers, often gives the shadow camera capabilities with
 * withParams, acts on one view or listener, and reads the result back from the camera parameters,
 * the default shared preferences, view state or files in the storage root. Looper time is moved
 * with later and idle, so countdowns and delayed hides run without real waiting. touch builds
 * multi-pointer events by hand and tap sends a finger tap through the window, so a control covered
 * by another view does not receive it. Graphics run in native mode, so bitmaps are really drawn,
 * encoded and decoded.
 */
package com.syvinor.studio.icamera.main.ui;

import static com.briravo.image.singleselector.VideoPlayerJobsTest.icon;
import static com.syvinor.studio.icamera.main.ui.CameraJobsTest.idle;
import static com.syvinor.studio.icamera.main.ui.CameraJobsTest.idleUntil;
import static com.syvinor.studio.icamera.main.ui.CameraJobsTest.jpeg;
import static com.syvinor.studio.icamera.main.ui.CameraJobsTest.openPreview;
import static com.syvinor.studio.icamera.main.ui.CameraJobsTest.prefs;
import static com.syvinor.studio.icamera.main.ui.CameraJobsTest.selectMode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;
import com.syvinor.studio.icamera.main.ui.module.ColorTemperatureSeekBar;
import com.syvinor.studio.icamera.main.ui.picker.MenuPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;

/** Camera controls, each acted on from the camera screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraControlsTest {

    /**
     * Every test starts from the same camera setup that CameraJobsTest provides.
     */
    @Before
    public void cameras() {
        new CameraJobsTest().cameras();
    }

    /** The device camera reports these capabilities; the engine reopens it and reads them. */
    static Camera.Parameters withParams(iCameraMainActivity camera, String... keyValues) {
        // Pairs of key and value are written to the current device, then the camera is restarted
        // so the engine reads them as capabilities.
        Camera device = camera.cameraController.cameraManager.camera;
        Camera.Parameters p = device.getParameters();
        // keyValues must have even length; for example ("max-zoom", "2") sets one key, and an odd
        // count throws on the missing value.
        for (int i = 0; i < keyValues.length; i += 2) p.set(keyValues[i], keyValues[i + 1]);
        device.setParameters(p);
        camera.cameraController.cameraManager.restartCamera();
        idle();
        // The camera field is read again after the restart, since the restart may hold a different
        // Camera object.
        return camera.cameraController.cameraManager.camera.getParameters();
    }

    /**
     * Moves only the main looper's clock; real background threads are not waited for.
     */
    static void later(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void menuItem(iCameraMainActivity camera, int item) {
        ((MenuPicker) camera.findViewById(R.id.menu_picker)).pick(item);
        idle();
    }

    /**
     * Counts files in the storage root; a directory that does not exist yet lists as null and
     * counts as zero.
     */
    public static int photos(iCameraMainActivity camera) {
        String[] files = new File(camera.storage.getRoot()).list();
        return files == null ? 0 : files.length;
    }

    /** The timer button steps on from the 5 s set in Settings to 10 s; the shutter counts down and then takes the picture. */
    @Test
    public void timerCountsDownThenShoots() {
        // The timer starts at 5 s from Settings; one click on the timer button is expected to move
        // it to 10.
        prefs().edit().putString("preference_timer", "5").commit();
        iCameraMainActivity camera = openPreview();
        camera.findViewById(R.id.ib_timer).performClick();
        assertEquals("10", prefs().getString("preference_timer", null));
        camera.takePhotoButton.performClick();
        assertTrue(camera.isCountingDown());
        assertEquals(0, photos(camera));
        // Ten seconds of looper time runs the whole 10 s countdown, after which exactly one photo
        // is saved.
        later(10);
        assertFalse(camera.isCountingDown());
        assertEquals(1, photos(camera));
    }

    /** The flash button steps off → auto on the camera and keeps it in preference_flash. */
    @Test
    public void flashButtonCyclesAndPersists() {
        iCameraMainActivity camera = openPreview();
        // The camera now reports off, auto, on and torch; one click from the starting off state
        // gives auto.
        withParams(camera, "flash-mode-values", "off,auto,on,torch");
        camera.flashButton.performClick();
        assertEquals("flash_auto", prefs().getString("preference_flash", null));
        assertEquals("auto", camera.cameraController.cameraManager.camera.getParameters().getFlashMode());
        // a camera without a torch: after on the cycle skips it and goes back to off
        withParams(camera, "flash-mode-values", "off,auto,on");
        // With torch gone, the two clicks run auto to on, then on wraps back to off.
        camera.flashButton.performClick();
        camera.flashButton.performClick();
        assertEquals("flash_off", prefs().getString("preference_flash", null));
        assertEquals("off", camera.cameraController.cameraManager.camera.getParameters().getFlashMode());
    }

    /** A tap on the preview sets a focus area there and starts the auto focus. */
    @Test
    public void tapFocusesThere() {
        iCameraMainActivity camera = openPreview();
        withParams(camera, "max-num-focus-areas", "1", "focus-mode-values", "auto,continuous-picture");
        // The tap listener is called directly at (100, 100), bypassing view dispatch and gesture
        // detection.
        camera.cameraController.tapListener.onTouchEnd(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        Camera device = camera.cameraController.cameraManager.camera;
        assertEquals(1, device.getParameters().getFocusAreas().size());
        assertTrue(((ShadowCamera) org.robolectric.shadow.api.Shadow.extract(device)).hasRequestedAutoFocus());
    }

    /** After a pinch-zoom a tap on the preview still focuses there. */
    @Test
    public void tapFocusesAfterPinch() {
        iCameraMainActivity camera = openPreview();
        withParams(camera, "max-num-focus-areas", "1", "focus-mode-values", "auto,continuous-picture",
                "zoom-supported", "true", "max-zoom", "2", "zoom-ratios", "100,200,300");
        View preview = camera.cameraController.glView;
        touch(preview, MotionEvent.ACTION_DOWN, 100, 200);
        // The second pointer's index 1 is shifted into the action; the two fingers start 50 px
        // apart.
        touch(preview, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 150, 200);
        for (int spread = 1; spread <= 5; spread++) {
            // Each move spreads the fingers by 120 px more; at spread 5 they sit at x -200 and
            // 450, 650 px apart, where the lift events also place them.
            touch(preview, MotionEvent.ACTION_MOVE, 100 - 60 * spread, 200, 150 + 60 * spread, 200);
        }
        touch(preview, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), -200, 200, 450, 200);
        touch(preview, MotionEvent.ACTION_UP, -200, 200);
        Camera device = camera.cameraController.cameraManager.camera;
        assertTrue(device.getParameters().getZoom() > 0);
        // A plain one-finger tap after the zoom must still set a focus area.
        touch(preview, MotionEvent.ACTION_DOWN, 100, 100);
        touch(preview, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(1, device.getParameters().getFocusAreas().size());
    }

    /** A touch on the view with a pointer at each x, y pair. */
    static void touch(View view, int action, int... xy) {
        // One pointer per x, y pair, with ids 0, 1 and so on; a trailing odd value is ignored.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i];
            points[i].y = xy[2 * i + 1];
        }
        long now = android.os.SystemClock.uptimeMillis();
        // Down time and event time are both now; meta and button state, device, edge flags, source
        // and flags are 0, and precision is 1 on both axes.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A finger's tap at the view's centre, given to the window, which passes it to whatever lies on top there; the click it posts runs. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's centre in window coordinates, where the window will hit-test the touch.
        int x = at[0] + view.getWidth() / 2, y = at[1] + view.getHeight() / 2;
        // Sent to the root view rather than the target, so hit testing decides who gets it; a
        // covered control misses the tap and the test fails.
        touch(view.getRootView(), MotionEvent.ACTION_DOWN, x, y);
        touch(view.getRootView(), MotionEvent.ACTION_UP, x, y);
        // The click is posted when the finger lifts, so idling runs it.
        idle();
    }

    /** With focus-shoot on, a tap inside the ring drawn around a focused point takes the photo. */
    @Test
    public void tapInFocusRingShoots() throws Exception {
        final iCameraMainActivity camera = openPreview();
        withParams(camera, "max-num-focus-areas", "1", "focus-mode-values", "auto,continuous-picture");
        View preview = camera.cameraController.glView;
        touch(preview, MotionEvent.ACTION_DOWN, 100, 100);
        touch(preview, MotionEvent.ACTION_UP, 100, 100);
        Camera device = camera.cameraController.cameraManager.camera;
        ((ShadowCamera) org.robolectric.shadow.api.Shadow.extract(device)).invokeAutoFocusCallback(true, device);
        later(1);
        // The focus ring is drawn once on an off-screen 320x470 bitmap, as the view's own draw
        // would.
        camera.cameraController.focusIndicator.drawFocusRing(new android.graphics.Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
        touch(preview, MotionEvent.ACTION_DOWN, 100, 100);
        touch(preview, MotionEvent.ACTION_UP, 100, 100);
        // The second tap at the same point lands inside the ring and starts a capture rather than
        // refocusing.
        assertTrue(camera.isCapturing);
        // The photo data is fed straight to the frame callback, as the shadow camera does not
        // deliver it.
        camera.cameraController.cameraManager.frameCallback.onPhotoData(jpeg(Color.GRAY));
        idleUntil(() -> photos(camera) == 1);
    }

    /** The exposure slider sets the compensation step, a 1/3 EV one too; the lock button locks auto exposure. */
    @Test
    public void exposureSliderAndLock() {
        iCameraMainActivity camera = openPreview();
        // Compensation runs from -6 to 6 in steps of one third of an EV.
        withParams(camera, "max-exposure-compensation", "6", "min-exposure-compensation", "-6",
                "exposure-compensation-step", "0.333333", "auto-exposure-lock-supported", "true");
        // Progress 7 gives compensation index 1, so the bar's zero sits at progress 6; index 1
        // times the 0.333 step shows as "0.3".
        camera.exposureSeekBar.setProgress(7);
        Camera device = camera.cameraController.cameraManager.camera;
        assertEquals(1, device.getParameters().getExposureCompensation());
        assertEquals("0.3", camera.exposureValueLabel.getText().toString());
        assertEquals(View.VISIBLE, camera.exposureLockButton.getVisibility());
        camera.exposureLockButton.performClick();
        assertTrue(device.getParameters().getAutoExposureLock());
    }

    /** The lens button zooms the rear camera 1x → 2x; it shows while the Zoom lens setting is on. */
    @Test
    public void lensButtonZooms() {
        iCameraMainActivity camera = openPreview();
        // max-zoom 30 with 31 ratios, one ratio per zoom index from 0.
        withParams(camera, "zoom-supported", "true", "max-zoom", "30", "zoom-ratios",
                "100,110,120,130,140,150,160,170,180,190,200,210,220,230,240,250,260,270,280,290,300,310,320,330,340,350,360,370,380,390,400");
        assertEquals(View.VISIBLE, camera.zoomButton.getVisibility());
        camera.zoomButton.performClick();
        // The lens click is expected to land on zoom index 15 and mark the screen as zoomed.
        assertEquals(15, camera.cameraController.cameraManager.camera.getParameters().getZoom());
        assertTrue(camera.zoom2x);
        prefs().edit().putBoolean("preference_photo_zoom_lens", false).commit();
        // A newly opened preview reads the turned-off lens setting and hides the button.
        assertEquals(View.GONE, openPreview().zoomButton.getVisibility());
    }

    /** In photo mode the ratio button toggles full screen and 4:3, preview box and picture size with it. */
    @Test
    public void ratioButtonTogglesFullScreen() {
        iCameraMainActivity camera = openPreview();
        // One 4:3 and one 16:9 picture size, so each ratio has a size to pick.
        withParams(camera, "picture-size-values", "1600x1200,1920x1080", "preview-size-values", "640x480,1280x720");
        View preview = camera.findViewById(R.id.preview);
        // The preview box height in 4:3, kept to compare after each toggle.
        int box = preview.getLayoutParams().height;
        camera.ratioButton.performClick();
        idle();
        assertTrue(iCameraMainActivity.isFullScreenRatio);
        assertTrue(preview.getLayoutParams().height > box);
        // Full screen picks the 1920-wide, 16:9 picture size; toggling back gives the 1600-wide
        // 4:3 size and the original box.
        assertEquals(1920, camera.cameraController.cameraManager.camera.getParameters().getPictureSize().width);
        camera.ratioButton.performClick();
        idle();
        assertFalse(iCameraMainActivity.isFullScreenRatio);
        assertEquals(box, preview.getLayoutParams().height);
        assertEquals(1600, camera.cameraController.cameraManager.camera.getParameters().getPictureSize().width);
    }

    /** The collage item shows the grids, clear of the top bar; a 2x1 collage takes two shots and saves them as one photo, top and bottom. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void collageAssemblesTwoShots() throws Exception {
        // Reviewing pictures makes the saved collage open the review activity, whose intent gives
        // the file path.
        prefs().edit().putBoolean("preference_review_pictures", true).commit();
        iCameraMainActivity camera = openPreview();
        camera.menuButton.performClick();
        // Menu item 8 is the collage item.
        menuItem(camera, 8);
        tap(camera.menuButton);
        assertTrue(camera.findViewById(R.id.ib_collage_2x1).isShown());
        // Tapping through the window proves the grid button is not covered, such as by the top
        // bar.
        tap(camera.findViewById(R.id.ib_collage_2x1));
        assertTrue(camera.isCollageMode);
        // Only the picked grid shows its selected drawable; the other three keep their plain ones.
        assertEquals(R.drawable.collage_2x1_slt, icon(camera, R.id.ib_collage_2x1));
        assertEquals(R.drawable.collage_1x2, icon(camera, R.id.ib_collage_1x2));
        assertEquals(R.drawable.collage_2x2, icon(camera, R.id.ib_collage_2x2));
        assertEquals(R.drawable.collage_3x3, icon(camera, R.id.ib_collage_3x3));
        // Two shots are fed straight to the frame callback, red first and blue second.
        camera.cameraController.cameraManager.frameCallback.onPhotoData(jpeg(Color.RED));
        camera.cameraController.cameraManager.frameCallback.onPhotoData(jpeg(Color.BLUE));
        final Intent[] review = new Intent[1];
        idleUntil(() -> (review[0] = shadowOf(camera).getNextStartedActivity()) != null);
        Bitmap collage = BitmapFactory.decodeFile(review[0].getStringExtra("saved_image_file"));
        // The first shot fills the top of the collage and the second the bottom.
        assertTrue(Color.red(collage.getPixel(32, 5)) > 200);
        assertTrue(Color.blue(collage.getPixel(32, 43)) > 200);
    }

    /** In pro mode the ISO picker writes preference_iso and labels the pick; the open picker leaves the pro buttons above the mode labels. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void proIsoPickerWritesPreference() {
        iCameraMainActivity camera = openPreview();
        // Mode index 5 is pro mode; a second of looper time lets its controls settle before the
        // tap.
        selectMode(camera, 5);
        later(1);
        tap(camera.isoButton);
        later(1);
        assertEquals(View.VISIBLE, camera.bottomPanel.getVisibility());
        int[] iso = new int[2], modes = new int[2];
        camera.isoButton.getLocationInWindow(iso);
        camera.findViewById(R.id.indicator_layout).getLocationInWindow(modes);
        // The ISO button's bottom edge must not fall below the top of the mode labels.
        assertTrue(iso[1] + camera.isoButton.getHeight() <= modes[1]);
        // Picker index 2 selects the value 200, kept as the string "200".
        camera.isoPanel.pick(2);
        assertEquals("200", prefs().getString("preference_iso", null));
        assertEquals("200", camera.isoLabel.getText().toString());
        // The open panel hides itself within three seconds of looper time.
        later(3);
        assertEquals(View.INVISIBLE, camera.bottomPanel.getVisibility());
    }

    /** In pro mode the scene and white-balance pickers offer the camera's values and set them on it. */
    @Test
    public void proSceneAndWhiteBalanceReachCamera() {
        iCameraMainActivity camera = openPreview();
        selectMode(camera, 5);
        withParams(camera, "scene-mode", "auto", "scene-mode-values", "auto,night,beach",
                "whitebalance", "auto", "whitebalance-values", "auto,daylight,shade",
                "effect-values", "none,mono", "iso-values", "auto,100,200");
        // The colour options come from the camera's effect-values list, in its order.
        assertEquals(java.util.Arrays.asList("none", "mono"), camera.colorOptions);
        camera.sceneButton.performClick();
        // Pickers are indexed from zero: scene index 2 is "beach" and white-balance index 1 is
        // "daylight".
        camera.scenePickerView.pick(2);
        idle();
        assertEquals("beach", camera.cameraController.cameraManager.camera.getParameters().getSceneMode());
        camera.findViewById(R.id.pro_wb).performClick();
        camera.whiteBalancePickerView.pick(1);
        idle();
        assertEquals("daylight", camera.cameraController.cameraManager.camera.getParameters().getWhiteBalance());
    }

    /** The colour-temperature slider warms the white-balance filter and is kept. */
    @Test
    public void colourTemperatureSlider() {
        iCameraMainActivity camera = openPreview();
        camera.whiteBalanceButton.performClick();
        ColorTemperatureSeekBar bar = camera.findViewById(R.id.sb_color_temperature);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The preference keeps the raw progress 75, while the filter receives the derived
        // temperature 0.3.
        bar.setProgress(75);
        assertEquals(75, prefs().getInt("preference_color_temperature_value", 0));
        assertEquals(0.3f, whiteBalanceTemperature(camera), 0.001f);
        // A second click on the white-balance button hides the slider.
        camera.whiteBalanceButton.performClick();
        assertEquals(View.GONE, bar.getVisibility());
    }

    static float whiteBalanceTemperature(iCameraMainActivity camera) {
        try {
            // The renderer's field is read by reflection; a missing field becomes an
            // AssertionError that fails the test.
            java.lang.reflect.Field f = camera.glRender.getClass().getDeclaredField("whiteBalanceFilter");
            f.setAccessible(true);
            return ((com.syvinor.studio.icamera.main.filter.whitebalance.WhiteBalanceFilter) f.get(camera.glRender)).temperature;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The night item turns night mode on for the next camera start. */
    @Test
    public void nightModeItem() {
        iCameraMainActivity camera = openPreview();
        // Menu item 11 is night mode; its state string lands at index 11 of settingStates.
        menuItem(camera, 11);
        assertEquals("night_on", camera.settingStates.get(11));
        assertTrue(prefs().getBoolean("preference_photo_night_scene", false));
    }

    /** The grid and level items set the guides CoolCanvasView draws. */
    @Test
    public void gridAndLevelItems() {
        iCameraMainActivity camera = openPreview();
        // Items 4 and 5 are the grid and level toggles, written to preference_grid and
        // preference_straighten.
        menuItem(camera, 4);
        menuItem(camera, 5);
        assertEquals("preference_grid_3x3", prefs().getString("preference_grid", null));
        assertTrue(prefs().getBoolean("preference_straighten", false));
    }

    /** The floating shutter shows when set, and a volume key takes the picture. */
    @Test
    public void floatingShutterAndVolumeKey() throws Exception {
        prefs().edit().putBoolean("preference_floating_camera_button", true).commit();
        final iCameraMainActivity camera = openPreview();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.floating_camera_button).getVisibility());
        // The key event goes straight to onKeyDown, bypassing the window's key dispatch.
        camera.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        idleUntil(() -> photos(camera) == 1);
    }

    /** With sleep mode on the screen may sleep a minute after start_sleep_timer. */
    @Test
    public void sleepTimer() {
        prefs().edit().putBoolean("preference_sleep_mode", true).commit();
        iCameraMainActivity camera = openPreview();
        LocalBroadcastManager.getInstance(camera).sendBroadcast(new Intent("start_sleep_timer"));
        // Sixty-one seconds is just past the one-minute sleep delay, after which the
        // keep-screen-on flag is cleared.
        later(61);
        assertEquals(0, camera.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Stopping the timer sets the keep-screen-on flag again.
        LocalBroadcastManager.getInstance(camera).sendBroadcast(new Intent("stop_sleep_timer"));
        idle();
        assertTrue((camera.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    /** The video-size menu writes the rear video size, UHD and the VGA item too. */
    @Test
    public void videoSizeMenu() {
        iCameraMainActivity camera = openPreview();
        // The video-size button is used in mode index 0, video mode.
        selectMode(camera, 0);
        camera.videoSizeButton.performClick();
        assertEquals(View.VISIBLE, camera.videoSizeMenu.getVisibility());
        camera.uhdItem.performClick();
        assertEquals("video_size_uhd", prefs().getString("rear_camera_video_size", null));
        // Picking a size also records that the rear video size has been changed.
        assertTrue(prefs().getBoolean("change_rear_video_size", false));
        camera.vgaItem.performClick();
        assertEquals("video_size_vga", prefs().getString("rear_camera_video_size", null));
    }
}
