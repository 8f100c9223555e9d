/*
 * Robolectric tests that drive the camera screen the way a user reaches it: a home activity is
 * built, its button labelled "Camera" is clicked, and the started activity is followed into an
 * iCameraMainActivity. The static helpers here (openCamera, startPreview, openPreview, idle,
 * idleUntil, prefs, selectMode, jpeg) are also imported by EffectsJobsTest, so changing them
 * changes those tests too. The @Before method resets static mode flags and registers two shadow
 * cameras; openPreview then fires the renderer's surface callback, which opens a camera from that
 * registry. Tests click views, feed fake picture bytes into the frame callback and check
 * preferences, database rows and started intents.
 */
package com.syvinor.studio.icamera.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.syvinor.studio.icamera.main.db.FilterDbHelper;
import com.syvinor.studio.icamera.main.effect.data.EffectStorage;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;
import com.syvinor.studio.icamera.main.indicator.IndicatorView;
import com.syvinor.studio.icamera.main.ui.picker.MenuPicker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/** Camera screen jobs: each starts from home → Camera, as the app gets there. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    /**
     * Building a new activity does not reset static fields, so each test starts here from mode 2,
     * the indicator enabled, and the recording, ready, overlay, video and slow-motion flags all
     * false.
     */
    @Before
    public void cameras() {
        CameraModeIndicator.setMode(2);
        CameraModeIndicator.enabled = true;
        iCameraMainActivity.isRecording = iCameraMainActivity.isCameraReady = iCameraMainActivity.hasOverlay = false;
        iCameraApplication.videoMode = iCameraApplication.slowMotionMode = false;
        // Registers a back camera at id 0 (orientation 90) and a front camera at id 1 (orientation
        // 270); previewStartsAndFillsOptionLists expects id 0 to be opened first and
        // switchButtonOpensFrontCamera expects id 1 after the switch.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Home → Camera button → the camera screen. */
    static iCameraMainActivity openCamera() {
        // Grants storage, camera and audio permissions on the shadow application before any
        // activity is built, so checks made during setup already see them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup buttons = home.findViewById(com.syvinor.iphone12.camera.ios14.icamera.R.id.home_buttons);
        // Clicks every child whose text is exactly "Camera"; each child is cast to Button, so a
        // child of another view type throws ClassCastException, and if none matches nothing is
        // started.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals("Camera")) button.performClick();
        }
        // Drains the tasks posted by the click before the started intent is followed.
        idle();
        // The cast expects the activity reached from home to be the camera screen; any other class
        // fails here with ClassCastException.
        return (iCameraMainActivity) SettingsJobsTest.follow(home);
    }

    /**
     * Runs the main-looper tasks that are due now without advancing the clock, so delayed posts
     * stay queued.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background threads work in between). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked once before any idling, so an already true condition returns at
        // once. Otherwise up to 200 rounds of idle plus a 20 ms sleep let background threads
        // finish, roughly 4 seconds of sleeping in the worst case, after which assertTrue fails.
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            idle();
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /**
     * The application's default preferences, the same store the activities read in these tests.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The GL surface appears: GLRender opens the camera and starts the preview, as on a device. */
    public static void startPreview(iCameraMainActivity camera) {
        // commit() writes synchronously, so the flag is stored before onSurfaceCreated runs on
        // this same thread.
        prefs().edit().putBoolean("first_get_picture_size", false).commit();
        // The renderer's surface callback is called directly with a null GL object and config,
        // standing in for the GL thread.
        camera.glRender.onSurfaceCreated(null, null);
        idle();
    }

    static iCameraMainActivity openPreview() {
        iCameraMainActivity camera = openCamera();
        startPreview(camera);
        return camera;
    }

    /**
     * mode is a child index of the indicator view; the tests show index 0 turning video on and
     * index 3 turning it off.
     */
    public static void selectMode(iCameraMainActivity camera, int mode) {
        IndicatorView indicator = camera.findViewById(com.syvinor.iphone12.camera.ios14.icamera.R.id.mode_indicator);
        indicator.getChildAt(mode).performClick();
        idle();
    }

    /** A 64x48 JPEG of one colour, as the camera hands over a picture. */
    public static byte[] jpeg(int color) {
        // A 64x48 ARGB bitmap filled with one colour and encoded as JPEG at quality 95; the bytes
        // go straight into the photo callback.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    @Test
    public void homeOpensCameraScreen() {
        iCameraMainActivity camera = openCamera();
        // The controller must share the activity's renderer rather than hold its own.
        assertNotNull(camera.cameraController);
        assertEquals(camera.cameraController.glRender, camera.glRender);
    }

    /** At start the background load lists the effect folders, pads them and reads the favourites. */
    @Test
    public void startLoadsEffectsAndFavouriteFilters() throws Exception {
        // The folder is created before the activity starts so the background load finds it.
        new File(EffectStorage.getEffectDirPath(), "hat").mkdirs();
        SQLiteDatabase db = FilterDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // A favourite row is written straight into filter_table so the load has something to read
        // back.
        db.execSQL("INSERT INTO filter_table (filter_type_name, filter_favorite_name) VALUES (?, ?)", new Object[]{"WARM_1", "Warm 1"});
        final iCameraMainActivity camera = openCamera();
        // getBoolean defaults to true, so the wait also holds while the refresh flag has not been
        // written yet.
        idleUntil(() -> !camera.filterTypeNames.isEmpty() && !prefs().getBoolean("need_to_refresh_local_effect", true));
        // 20 names after padding, with "delete" first and the created "hat" folder among them.
        assertEquals(20, camera.effectFileNames.size());
        assertEquals("delete", camera.effectFileNames.get(0));
        assertTrue(camera.effectFileNames.contains("hat"));
        assertEquals("Warm 1", camera.filterFavoriteNames.get(0));
        assertFalse(prefs().getBoolean("first_update_filter_thumbs", true));
        // a pause before the filter panel was ever opened keeps the stored favourites
        camera.onPause();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "filter_table"));
    }

    /** The preview starts on the rear camera and the pro lists follow its capabilities. */
    @Test
    public void previewStartsAndFillsOptionLists() {
        iCameraMainActivity camera = openPreview();
        // Id 0 is the back camera registered in cameras().
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(iCameraMainActivity.isCameraReady);
        assertTrue(camera.isReady);
        assertTrue(camera.cameraController.cameraManager.previewing);
        // One ISO panel child per ISO value reported by the camera parameters.
        assertEquals(camera.isoValues.size(), camera.isoPanel.getChildCount());
    }

    /** On a phone-size screen the menu button and the filter strip lie inside the window, and a tap low on the preview still focuses. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void phoneScreenKeepsPanelsInsideAndTapsReachThePreview() {
        iCameraMainActivity camera = openPreview();
        int[] menu = new int[2];
        camera.menuButton.getLocationInWindow(menu);
        // Bounds of 360 and 800 px mirror the w360dp-h800dp qualifier.
        assertTrue(menu[0] + camera.menuButton.getWidth() <= 360);
        // One focus area and two focus modes are offered so a tap on the preview can set a focus
        // area.
        CameraControlsTest.withParams(camera, "max-num-focus-areas", "1", "focus-mode-values", "auto,continuous-picture");
        // Marks the filter hint as seen so the click opens the strip without the first-open dialog
        // that EffectsJobsTest checks.
        prefs().edit().putBoolean("preference_first_open_filter", false).commit();
        camera.filterButton.performClick();
        CameraControlsTest.later(1);
        int[] at = new int[2];
        camera.filterPanel.getLocationInWindow(at);
        // The strip's top must lie below the window's top edge and its bottom above 800.
        assertTrue(at[1] > 0 && at[1] + camera.filterPanel.getHeight() < 800);
        camera.closePanel();
        CameraControlsTest.later(1);
        View screen = camera.getWindow().getDecorView();
        // A tap at (180, 420) falls in the lower half of the 800-high window after the panel is
        // closed.
        CameraControlsTest.touch(screen, MotionEvent.ACTION_DOWN, 180, 420);
        CameraControlsTest.touch(screen, MotionEvent.ACTION_UP, 180, 420);
        // Exactly one focus area shows the tap reached the preview.
        assertEquals(1, camera.cameraController.cameraManager.camera.getParameters().getFocusAreas().size());
    }

    /** The shutter takes a picture; the saved photo opens on the review screen. */
    @Test
    public void shutterSavesPhotoAndOpensReview() throws Exception {
        // With review on, a saved photo starts the review screen.
        prefs().edit().putBoolean("preference_review_pictures", true).commit();
        final iCameraMainActivity camera = openPreview();
        camera.takePhotoButton.performClick();
        // isCapturing is set on the click and must be cleared once saving ends.
        assertTrue(camera.isCapturing);
        camera.cameraController.cameraManager.frameCallback.onPhotoData(jpeg(Color.GRAY));
        final Intent[] review = new Intent[1];
        // The lambda stores the intent in a one-element array because captured locals must be
        // effectively final.
        idleUntil(() -> (review[0] = shadowOf(camera).getNextStartedActivity()) != null);
        assertEquals(iCameraShowPictureActivity.class.getName(), review[0].getComponent().getClassName());
        // The extra holds the saved file's path; a non-empty file shows the JPEG was written.
        assertTrue(new File(review[0].getStringExtra("saved_image_file")).length() > 0);
        assertFalse(camera.isCapturing);
    }

    /** A mode label switches the capture mode and the video pipeline with it; the switch's cover then lets taps through. */
    @Test
    public void modeIndicatorSwitchesModes() {
        iCameraMainActivity camera = openPreview();
        CameraControlsTest.withParams(camera, "max-num-focus-areas", "1", "focus-mode-values", "auto,continuous-picture");
        // Index 0 turns video on in both the activity and the application.
        selectMode(camera, 0);
        assertEquals(0, CameraModeIndicator.getMode());
        assertTrue(camera.videoMode);
        assertTrue(iCameraApplication.videoMode);
        CameraControlsTest.later(1);
        selectMode(camera, 3);
        assertEquals(3, CameraModeIndicator.getMode());
        assertFalse(camera.videoMode);
        assertFalse(iCameraApplication.videoMode);
        CameraControlsTest.later(1);
        int[] at = new int[2];
        camera.cameraController.glView.getLocationInWindow(at);
        View screen = camera.getWindow().getDecorView();
        // A tap 100 px inside the GL view's window position checks the mode switch's cover no
        // longer swallows touches.
        CameraControlsTest.touch(screen, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 100);
        CameraControlsTest.touch(screen, MotionEvent.ACTION_UP, at[0] + 100, at[1] + 100);
        assertEquals(1, camera.cameraController.cameraManager.camera.getParameters().getFocusAreas().size());
    }

    /** The switch button turns to the front camera, remembered for the next start. */
    @Test
    public void switchButtonOpensFrontCamera() {
        iCameraMainActivity camera = openPreview();
        camera.cameraSwitchButton.performClick();
        // The switch stores the front-camera choice for the next start.
        assertEquals("default_front_camera", prefs().getString("preference_default_camera", null));
        assertTrue(camera.glRender.frontCamera);
        // The surface callback is fired again by hand so the renderer reopens a camera, now id 1.
        camera.glRender.onSurfaceCreated(null, null);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
    }

    /** The menu opens the quick settings, whose mirror item sets the mirror; its first item opens the settings screen. */
    @Test
    public void menuOpensQuickSettingsAndSettings() {
        iCameraMainActivity camera = openPreview();
        camera.menuButton.performClick();
        idle();
        assertEquals(View.VISIBLE, camera.settingsPanel.getVisibility());
        MenuPicker menu = camera.findViewById(com.syvinor.iphone12.camera.ios14.icamera.R.id.menu_picker);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // The item labelled "mirror_off" is clicked, which must turn the front-camera mirror
            // preference on.
            if (((TextView) menu.getChildAt(i)).getText().toString().equals("mirror_off")) menu.getChildAt(i).performClick();
        }
        assertTrue(prefs().getBoolean("preference_f_camera_mirror", false));
        // pick(0) starts the settings screen with the front-camera extra false, since the rear
        // camera is active, and hides the panel.
        menu.pick(0);
        Intent settings = shadowOf(camera).getNextStartedActivity();
        assertEquals(iCameraSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertFalse(settings.getBooleanExtra("isCameraFacingFront", true));
        assertEquals(View.GONE, camera.settingsPanel.getVisibility());
    }

    /** On a phone-size screen "close" leaves the top bar, so its menu button still opens the quick settings. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void closeLeavesTheTopBarsMenu() {
        iCameraMainActivity camera = openPreview();
        // tap sends touch events rather than performClick, so the view's touch handling is
        // exercised.
        CameraControlsTest.tap(camera.findViewById(com.syvinor.iphone12.camera.ios14.icamera.R.id.close_panels));
        CameraControlsTest.later(1);
        CameraControlsTest.tap(camera.menuButton);
        assertEquals(View.VISIBLE, camera.settingsPanel.getVisibility());
    }

    /** The thumbnail opens the gallery. */
    @Test
    public void thumbnailOpensGallery() {
        iCameraMainActivity camera = openPreview();
        camera.galleryButton.performClick();
        // Only the class name of the started gallery intent is checked.
        assertEquals("com.briravo.image.singleselector.iCameraImageProductActivity",
                shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
    }
}
