/*
 * Exercises the photo review screen as the camera launches it after a capture: an intent carrying
 * a saved file path and a rotation builds iCameraShowPictureActivity. Each test then checks one
 * outcome: how the picture is turned and framed, or what keeping, discarding, sharing or editing
 * it does. photo() writes a real JPEG with a chosen EXIF orientation into the DCIM camera folder,
 * which is why native graphics mode is on, so bitmaps really encode and decode. review() and tap()
 * drain the main looper after each step, while delayed or background work is waited for separately
 * with idleFor or await.
 */
package com.syvinor.studio.icamera.main.ui;

import static com.briravo.base.common.ShareJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.brinelin.imageeditlibrary.editimage.iCameraEditorActivity;
import com.briravo.base.common.ShareActivity;
import com.briravo.image.singleselector.MediaStoreFake;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.util.ScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Photo review jobs, started as the camera starts it after a capture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** A JPEG of the given size in the camera folder with the given EXIF orientation code. */
    public static File photo(int width, int height, int orientation) throws Exception {
        // The name and folder never change, so a second call in one test overwrites the first
        // file.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "OS14 camera");
        dir.mkdirs();
        File file = new File(dir, "IMG_20240101_120000.jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The orientation is written after compressing, since Bitmap.compress writes no EXIF;
        // saveAttributes then rewrites the file in place.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    private iCameraShowPictureActivity review(File photo, int rotation) {
        // The rotation travels as its own extra, separate from the EXIF tag, and the tests set
        // both to agree.
        Intent intent = new Intent(app, iCameraShowPictureActivity.class)
                .putExtra("saved_image_file", photo.getPath()).putExtra("saved_image_rotation", rotation);
        iCameraShowPictureActivity activity = Robolectric.buildActivity(iCameraShowPictureActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tap(iCameraShowPictureActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void photoShownUprightInItsFrame() throws Exception {
        // A 400x300 landscape shot with rotation 90 must be shown as 300x400 portrait. Its 3:4
        // frame is the screen width divided by 3, times 4: on a 320 px screen that is 426.67,
        // rounded to 427.
        iCameraShowPictureActivity activity = review(photo(400, 300, ExifInterface.ORIENTATION_ROTATE_90), 90);
        ImageView image = activity.findViewById(R.id.image);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(300, shown.getWidth());
        assertEquals(400, shown.getHeight());
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, image.getScaleType());
        assertEquals(Math.round(ScreenUtil.getScreenWidth() / 3f * 4), image.getLayoutParams().height);

        // The local receiver_finish broadcast closes the review screen.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("receiver_finish"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void frameFollowsTheExactAspect() throws Exception {
        // A 1:1 photo gets a square frame one screen width tall and stays CENTER_INSIDE.
        // Orientation code 1 is the EXIF normal value, so no turn is applied.
        ImageView square = review(photo(300, 300, 1), 0).findViewById(R.id.image);
        assertEquals(ImageView.ScaleType.CENTER_INSIDE, square.getScaleType());
        assertEquals(ScreenUtil.getScreenWidth(), square.getLayoutParams().height);

        // 320x180 is exactly 16:9, which switches to a full-screen-height frame with CENTER_CROP
        // and white save text.
        iCameraShowPictureActivity wide = review(photo(320, 180, 1), 0);
        ImageView full = wide.findViewById(R.id.image);
        assertEquals(ImageView.ScaleType.CENTER_CROP, full.getScaleType());
        assertEquals(ScreenUtil.getScreenHeight(), full.getLayoutParams().height);
        assertEquals(0xFFFFFFFF, ((android.widget.TextView) wide.findViewById(R.id.save_text)).getCurrentTextColor());
    }

    @Test
    public void keepOpensSharePage() throws Exception {
        File photo = photo(400, 300, 1);
        iCameraShowPictureActivity activity = review(photo, 0);
        // Keeping shows the progress bar and starts nothing at once. Within 500 ms the share page
        // opens with the same path and the from-camera flag, and the review screen finishes while
        // the file stays on disk.
        tap(activity, R.id.save_layout);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(photo.getPath(), share.getStringExtra("extra_output"));
        assertTrue(share.getBooleanExtra("enter_from_camera", false));
        assertTrue(activity.isFinishing());
        assertTrue(photo.exists());
    }

    @Test
    public void discardRemovesFileAndMediaRow() throws Exception {
        // install() runs before the insert so that the row lands where MediaStoreFake.row can read
        // it back later.
        MediaStoreFake.install();
        File photo = photo(400, 300, 1);
        ContentValues row = new ContentValues();
        row.put("_data", photo.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        final iCameraShowPictureActivity activity = review(photo, 0);
        // Discarding finishes the activity only after its work is done, so await polls for
        // isFinishing. By then both the file and its media row must be gone.
        tap(activity, R.id.none);
        await(activity::isFinishing);
        assertFalse(photo.exists());
        assertNull(MediaStoreFake.row(photo.getPath()));
    }

    @Test
    public void shareToInstalledAppElseToast() throws Exception {
        MediaStoreFake.install();
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(instagram, send);

        final iCameraShowPictureActivity activity = review(photo(400, 300, 1), 0);
        await(() -> activity.instagramInstalled);
        // The share button only reveals the snackbar of targets; the target buttons inside it do
        // the sending.
        tap(activity, R.id.share_layout);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_snackbar).getVisibility());
        tap(activity, R.id.share_instagram);
        // The started intent wraps the real send intent in EXTRA_INTENT. That intent must target
        // the registered package and carry the photo's media URI, whose id is 1 because it is the
        // only row inserted.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals("image/*", share.getType());
        assertEquals("content://media/external/images/media/1", share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString());

        // No package is registered for this target, so it only shows a toast and starts nothing.
        tap(activity, R.id.share_twitter);
        assertEquals("You have not installed this app", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void editOpensEditorWithNewOutput() throws Exception {
        File photo = photo(400, 300, 1);
        iCameraShowPictureActivity activity = review(photo, 0);
        // Editing passes the source path plus a new output path in the same folder. That name must
        // be IMG_, eight digits, an underscore, six digits, then .jpg.
        tap(activity, R.id.wrap);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(iCameraEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo.getPath(), edit.getStringExtra(iCameraEditorActivity.FILE_PATH));
        assertEquals("single_image_to_edit", edit.getStringExtra(iCameraEditorActivity.EDIT_MODE));
        String output = edit.getStringExtra(iCameraEditorActivity.EXTRA_OUTPUT);
        assertEquals(photo.getParent(), new File(output).getParent());
        assertTrue(output, new File(output).getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
    }
}
