/*
 * End-to-end checks of the camera's GL rendering and capture paths, run under Robolectric with no
 * real GL surface. startCamera resets the shutter's static click guard, grants the permissions,
 * builds the activity and drives the renderer by hand. supplyJpegs then wraps the camera's photo
 * and burst callbacks so the test's JPEGs replace the shadow camera's empty ones. recordable
 * installs pass-through shadow codecs and free storage so that recording can start. The tests act
 * on the real views (shutter, switch, pause, menu picker) and wait on the main looper, sometimes
 * with real sleeps, until files, flags or started activities appear. Several assertions read
 * static fields on iCameraMainActivity and iCameraApplication, so a test's outcome depends on
 * those being set by the code path it drives.
 */
package com.syvinor.studio.icamera.main.glessential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.syvinor.studio.icamera.main.filter.base.BaseFilter;
import com.syvinor.studio.icamera.main.filter.beauty.BeautyLevel3Filter;
import com.syvinor.studio.icamera.main.filter.beauty.ToneFilter;
import com.syvinor.studio.icamera.main.filter.custom.CustomFilter;
import com.syvinor.studio.icamera.main.filter.helper.FilterType;
import com.syvinor.studio.icamera.main.filter.preset.basic.VignetteFilter;
import com.syvinor.studio.icamera.main.filter.tiltshift.CircleTiltShiftFilter;
import com.syvinor.studio.icamera.main.filter.tiltshift.LineTiltShiftFilter;
import com.syvinor.studio.icamera.main.filter.whitebalance.WhiteBalanceFilter;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.callback.FaceResult;
import com.syvinor.studio.icamera.main.encoder.MediaMuxerWrapper;
import com.syvinor.studio.icamera.main.encoder.VideoEncoder;
import com.syvinor.studio.icamera.main.ui.CameraControlsTest;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;
import com.syvinor.studio.icamera.main.ui.CameraJobsTest;
import com.syvinor.studio.icamera.main.ui.iCameraApplication;
import com.syvinor.studio.icamera.main.ui.iCameraMainActivity;
import com.syvinor.studio.icamera.main.util.ClickUtil;
import com.syvinor.studio.icamera.main.ui.picker.MenuPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraGlJobsTest {

    static iCameraMainActivity startCamera(Intent intent) throws Exception {
        // the shutter ignores a tap within 300 ms of the last one; the clock starts anew in each
        // test but that static state does not
        Field lastView = ClickUtil.class.getDeclaredField("lastViewId");
        lastView.setAccessible(true);
        // The field is static, so null stands for the instance; zero makes the first shutter tap
        // of each test count.
        lastView.setInt(null, 0);
        // Runs the same camera setup that CameraControlsTest runs before each of its tests, before
        // the activity is built.
        new CameraJobsTest().cameras();
        // The permissions are granted before the activity is built, so setup finds them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume with the caller's intent.
        iCameraMainActivity activity = Robolectric.buildActivity(iCameraMainActivity.class, intent).setup().get();
        // no GL surface exists here, so the renderer is driven as the GL thread would
        CameraJobsTest.startPreview(activity);
        GLRender render = activity.glRender;
        // The renderer is given a 720x1280 surface, then one frame, so the filter chain exists
        // before a test changes it.
        render.onSurfaceChanged(null, 720, 1280);
        render.onDrawFrame(null);
        // Runs the main-thread work that the preview start and the first frame posted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Checks the group tags and the filter classes separately; both must match in order and in
     * count, and classes are compared exactly, so a subclass in a slot fails.
     */
    private static void assertChain(GLRender render, List<String> tags, Class<?>... classes) {
        assertEquals(tags, render.groupTags);
        assertEquals(classes.length, render.filterChain.filters.size());
        for (int i = 0; i < classes.length; i++) {
            assertEquals(classes[i], render.filterChain.filters.get(i).getClass());
        }
    }

    /** Each filter, beauty, tone, white balance, vignette and tilt-shift setting builds its filter. */
    @Test
    public void filterSettingsBuildTheChainTheRendererDraws() throws Exception {
        iCameraMainActivity activity = startCamera(new Intent());
        GLRender render = activity.glRender;
        assertTrue(activity.cameraController.cameraManager.previewing);
        // A fresh renderer holds only the "none" group with a plain BaseFilter.
        assertChain(render, Arrays.asList("none"), BaseFilter.class);

        render.setFilterType(FilterType.WARM_3);
        render.setBeautyLevel(activity, 3);
        render.setToneLevel(2);
        render.setWhiteBalanceEnabled(true);
        render.setWhiteBalanceStrength(-0.3f);
        render.setVignetteEnabled(true);
        render.setTiltShiftEnabled(true);
        // Each setter adds its group in a fixed slot order regardless of call order, and tags are
        // compared as exact strings, whitespace included.
        assertChain(render, Arrays.asList("none", "group_filter", "group_beauty", "group_tone", "group_white_balance",
                "group_vignette ", "group_tilt_shift"), BaseFilter.class, CustomFilter.class, BeautyLevel3Filter.class,
                ToneFilter.class, WhiteBalanceFilter.class, VignetteFilter.class, CircleTiltShiftFilter.class);
        // Tone level 2 is expected to become a strength of 0.3 on the tone filter in slot 3.
        assertEquals(0.3f, ((ToneFilter) render.filterChain.filters.get(3)).strength, 1e-6);
        // The white-balance strength is passed through unchanged as the temperature, -0.3 here.
        assertEquals(-0.3f, ((WhiteBalanceFilter) render.filterChain.filters.get(4)).temperature, 1e-6);

        // the next frame builds every new filter's program at the surface size
        render.onDrawFrame(null);
        // New filters are not initialized until a frame runs; the class name in the message shows
        // which one was not.
        for (BaseFilter filter : render.filterChain.filters) {
            assertTrue(filter.getClass().getSimpleName(), filter.isInitialized());
        }

        // the line blur takes the circle's slot; level 0 and NONE take their filters out
        render.setLineTiltShiftEnabled(true);
        render.setBeautyLevel(activity, 0);
        render.setFilterType(FilterType.NONE);
        render.setToneLevel(0);
        // Beauty 0, filter NONE and tone 0 each remove their group, and the line tilt-shift
        // replaces the circle one in the same "group_tilt_shift" slot.
        assertChain(render, Arrays.asList("none", "group_white_balance", "group_vignette ", "group_tilt_shift"),
                BaseFilter.class, WhiteBalanceFilter.class, VignetteFilter.class, LineTiltShiftFilter.class);
        render.reset();
        assertChain(render, Arrays.asList("none"), BaseFilter.class);
    }

    /** The shadow camera hands over empty JPEGs: the test's bytes go in their place. */
    static void supplyJpegs(iCameraMainActivity activity, final byte[]... jpegs) {
        // Must run after startCamera, because it captures and wraps whatever callbacks the camera
        // manager holds at that moment; the originals still receive every call.
        final FaceResult camera = activity.cameraController.cameraManager;
        final GLRender.PhotoCallback photo = camera.frameCallback;
        camera.frameCallback = new GLRender.PhotoCallback() {
            @Override
            public void onTakePhoto() {
                photo.onTakePhoto();
            }

            @Override
            public void onPhotoData(byte[] data) {
                // Only empty data is replaced, always by the first JPEG given; non-empty data
                // passes through unchanged.
                photo.onPhotoData(data.length == 0 ? jpegs[0] : data);
            }
        };
        final GLRender.BurstCallback burst = camera.burstCallback;
        camera.burstCallback = new GLRender.BurstCallback() {
            @Override
            public void onBurstCaptured(List<byte[]> burstData) {
                // The captured burst is ignored and all the test's JPEGs are handed on in argument
                // order; the copy makes the list resizable, which Arrays.asList alone is not.
                burst.onBurstCaptured(new ArrayList<>(Arrays.asList(jpegs)));
            }
        };
    }

    /** Runs the main looper for the given time, then waits for the photo saved and for the capture to end. */
    static File awaitPhoto(final iCameraMainActivity activity, long millis) throws InterruptedException {
        // The fixed looper time runs first, then the wait polls until a file exists and capture
        // has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        CameraJobsTest.idleUntil(() -> CameraControlsTest.photos(activity) > 0 && !activity.isCapturing);
        // Returns the first entry listFiles gives; this only identifies the photo when a single
        // file was saved.
        return new File(activity.storage.getRoot()).listFiles()[0];
    }

    /** A caller's IMAGE_CAPTURE gets the photo in its EXTRA_OUTPUT file and RESULT_OK. */
    @Test
    public void imageCaptureReturnsThePhotoToTheCaller() throws Exception {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "requested.jpg");
        // A file URI in the app cache stands as the caller's requested output location.
        Intent request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        final iCameraMainActivity activity = startCamera(request);
        supplyJpegs(activity, CameraJobsTest.jpeg(0xff20a040));
        activity.findViewById(R.id.tpb).performClick();
        assertNotNull(awaitPhoto(activity, 500));
        // After saving, the activity is expected to finish itself and set its result for the
        // caller.
        CameraJobsTest.idleUntil(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Decoding proves a readable image was written to the requested file, not just that a file
        // exists.
        assertNotNull(BitmapFactory.decodeFile(output.getPath()));
    }

    /** A front-camera photo is rendered; the mask covers the restart, then the shutter and zoom are ready again. */
    @Test
    public void renderedCaptureRestoresTheScreen() throws Exception {
        final iCameraMainActivity activity = startCamera(new Intent());
        // Switches to the front camera, then repeats surface creation as the GL thread would after
        // the switch.
        activity.findViewById(R.id.switch_camera).performClick();
        activity.glRender.onSurfaceCreated(null, null);
        // Cleared here so the later assertion proves the capture path sets it again.
        iCameraMainActivity.cameraReady = false;
        final View mask = activity.findViewById(R.id.capture_mask);
        // An array so the loop can latch a flag that the one-time checks after the loop read.
        final boolean[] masked = new boolean[1];
        activity.findViewById(R.id.tpb).performClick();
        // frames run as the GL thread would, while the clock moves past the mask's second
        for (int i = 0; i < 200 && !(masked[0] && mask.getVisibility() == View.GONE && CameraModeIndicator.enabled); i++) {
            activity.glRender.onDrawFrame(null);
            // Latches true once the mask was visible at any frame, since it is gone again by the
            // end.
            masked[0] |= mask.getVisibility() == View.VISIBLE;
            // The real sleep lets background saving threads progress while looper time moves in
            // step.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(masked[0] && mask.getVisibility() == View.GONE && CameraModeIndicator.enabled);
        assertTrue(iCameraMainActivity.cameraReady);
        assertFalse(activity.isCapturing);
        assertTrue(activity.findViewById(R.id.tpb).isEnabled());
        assertEquals(1, new File(activity.storage.getRoot()).listFiles().length);
    }

    /** With HDR on, the shutter takes a bracketed burst of three and saves their merge. */
    @Test
    public void hdrSavesTheMergedBurst() throws Exception {
        iCameraMainActivity activity = startCamera(new Intent());
        ((MenuPicker) activity.findViewById(R.id.menu_picker)).pick(1);
        assertTrue(activity.isExposureBracketing());
        // Dark, base and bright frames in that order, the order supplyJpegs hands them to the
        // burst callback.
        byte[] dark = twoTone(0xff040404, 0xff404040);
        byte[] base = twoTone(0xff101010, 0xff909090);
        byte[] bright = twoTone(0xff505050, 0xffe0e0e0);
        supplyJpegs(activity, dark, base, bright);
        activity.findViewById(R.id.tpb).performClick();
        File photo = awaitPhoto(activity, 500);
        assertNotNull(photo);
        Bitmap merged = BitmapFactory.decodeFile(photo.getPath());
        // The merge keeps the 64-pixel width of the input frames from twoTone.
        assertEquals(64, merged.getWidth());
        // the brighter frame lifts the base frame's shadows, short of its own level
        int shadow = merged.getPixel(8, 24) & 0xff;
        assertTrue(String.valueOf(shadow), shadow > 0x18 && shadow < 0x50);
    }

    /**
     * A 64x48 frame whose left half (x below 32) has one colour and right half another, encoded as
     * JPEG at quality 95, so decoded values are close to but not exactly the given ones.
     */
    private static byte[] twoTone(int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                bitmap.setPixel(x, y, x < 32 ? left : right);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** The shadow codecs pass their input through, so the encoders run; the storage checks see free space. */
    static void recordable(iCameraMainActivity activity) {
        // The shadow codec copies each input buffer to its output unchanged, so encoders produce
        // data without a real codec.
        ShadowMediaCodec.CodecConfig.Codec copy = new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                out.put(in);
            }
        };
        // The two sizes are the shadow codec's input and output buffer sizes: 1024 bytes for
        // video, 4096 for audio.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, copy));
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(4096, 4096, copy));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the storage directory's block counts so free-space checks see it as mounted
        // with room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // A static value read by the activity's storage check; refusedRecordingLeavesShutterReady
        // shows 5 is refused and 200 allowed.
        iCameraMainActivity.freeStorage = 200;
    }

    /** In video mode a tap on the shutter records through the encoders into the file, pauses and resumes; a second tap stops and hands the file on. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void videoIsRecordedPausedResumedAndHandedOn() throws Exception {
        final iCameraMainActivity activity = startCamera(new Intent());
        recordable(activity);
        // Mode index 0 is video mode, the mode this test records in.
        CameraJobsTest.selectMode(activity, 0);
        CameraControlsTest.tap(activity.findViewById(R.id.tpb));
        MediaMuxerWrapper recorder = activity.glRender.videoRecorder;
        assertNotNull(recorder);
        assertTrue(recorder.videoEncoder instanceof VideoEncoder);
        assertNotNull(recorder.audioEncoder);
        File video = new File(recorder.outputPath);
        assertEquals(new File(activity.storage.getRoot()), video.getParentFile());
        // The first tap on pause stops encoder frames; the second resumes them, seen through
        // frameAvailableSoon.
        activity.findViewById(R.id.ib_video_pause).performClick();
        assertFalse(recorder.videoEncoder.frameAvailableSoon());
        activity.findViewById(R.id.ib_video_pause).performClick();
        assertTrue(recorder.videoEncoder.frameAvailableSoon());
        // One second of looper time clears the 300 ms shutter guard, so the stopping tap is not
        // ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CameraControlsTest.tap(activity.findViewById(R.id.tpb));
        final Intent[] review = new Intent[1];
        // Polls until the activity starts the review screen, keeping that intent for the extra
        // check.
        CameraJobsTest.idleUntil(() -> (review[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(video.getPath(), review[0].getStringExtra("saved_media_file"));
        assertTrue(video.exists());
    }

    /** A photo that no file can be made for frees the shutter again, so a later tap takes one. */
    @Test
    public void unsavablePhotoLeavesShutterReady() throws Exception {
        final iCameraMainActivity activity = startCamera(new Intent());
        supplyJpegs(activity, CameraJobsTest.jpeg(0xff20a040));
        // A plain file is created where a folder would go; the save location below it then cannot
        // be made into a directory.
        File notFolder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "not_a_folder");
        notFolder.createNewFile();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("preference_save_location", new File(notFolder, "photos").getPath()).commit();
        activity.findViewById(R.id.tpb).performClick();
        // Waits only for capture to end; the test needs no file, only a shutter that is enabled
        // again.
        CameraJobsTest.idleUntil(() -> !activity.isCapturing);
        assertTrue(activity.findViewById(R.id.tpb).isEnabled());
    }

    /** With too little free space the recording is refused and the shutter stays ready to record. */
    @Test
    public void refusedRecordingLeavesShutterReady() throws Exception {
        iCameraMainActivity activity = startCamera(new Intent());
        recordable(activity);
        // Too little free space, so the first shutter press must not start recording.
        iCameraMainActivity.freeStorage = 5;
        CameraJobsTest.selectMode(activity, 0);
        activity.findViewById(R.id.tpb).performClick();
        assertFalse(iCameraMainActivity.isRecording);
        iCameraMainActivity.freeStorage = 200;
        // Storage is restored and the 300 ms shutter guard is passed before the second press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tpb).performClick();
        assertTrue(iCameraMainActivity.isRecording);
        assertNotNull(activity.glRender.videoRecorder);
    }

    /** A recording whose file can't be made ends at once: the screen is idle again and the shutter ready. */
    @Test
    public void unmakeableRecordingLeavesShutterReady() throws Exception {
        iCameraMainActivity activity = startCamera(new Intent());
        recordable(activity);
        File notFolder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "not_a_folder");
        notFolder.createNewFile();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("preference_save_location", new File(notFolder, "videos").getPath()).commit();
        CameraJobsTest.selectMode(activity, 0);
        activity.findViewById(R.id.tpb).performClick();
        assertFalse(iCameraMainActivity.isRecording);
        assertTrue(activity.findViewById(R.id.tpb).isEnabled());
        // The gallery button showing again marks the screen as back in its idle, non-recording
        // state.
        assertEquals(View.VISIBLE, activity.galleryButton.getVisibility());
    }

    /** Where long-press recording is off, holding the shutter shoots a burst until let go. */
    @Test
    public void longPressShootsABurstUntilReleased() throws Exception {
        final iCameraMainActivity activity = startCamera(new Intent());
        supplyJpegs(activity, CameraJobsTest.jpeg(0xff2040a0));
        // A static flag on the application, switched off so holding the shutter bursts instead of
        // recording.
        iCameraApplication.longPressRecordEnabled = false;
        View shutter = activity.findViewById(R.id.tpb);
        long down = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Twenty rounds of 100 ms looper time with short real sleeps, about 2 s of hold, for the
        // burst to begin and produce frames.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(iCameraApplication.burstShooting);
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Checked straight after the up event with no idling, so letting go must clear the flag
        // synchronously.
        assertFalse(iCameraApplication.burstShooting);
        CameraJobsTest.idleUntil(() -> CameraControlsTest.photos(activity) > 1 && !activity.isCapturing);
    }

    /**
     * Holding the shutter starts a recording into a new file; the shutter is off while it runs,
     * and letting go stops it.
     */
    @Test
    public void longPressRecordsUntilReleased() throws Exception {
        iCameraMainActivity activity = startCamera(new Intent());
        recordable(activity);
        View shutter = activity.findViewById(R.id.tpb);
        long down = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // One second of held shutter, with no up event, is long enough for recording to begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MediaMuxerWrapper recorder = activity.glRender.videoRecorder;
        assertNotNull(recorder);
        assertTrue(recorder.outputPath.endsWith(".mp4"));
        assertTrue(new File(recorder.outputPath).exists());
        assertTrue(iCameraMainActivity.isRecording);
        // The shutter view is disabled while recording, even though the finger is still down on
        // it.
        assertFalse(shutter.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long up = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 10, 10, 0));
        // Two seconds after release for the recorder to stop and clear the static recording flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(iCameraMainActivity.isRecording);
    }
}
