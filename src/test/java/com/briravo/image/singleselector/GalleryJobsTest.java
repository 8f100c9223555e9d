package com.briravo.image.singleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briravo.image.singleselector.data.FavoriteStore;
import com.syvinor.iCamera.ads.iManager;
import com.syvinor.studio.icamera.main.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

/** Jobs G1–G3 (gallery) and VW1–VW8 (viewer) on photos and videos the tests put into MediaStore. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryJobsTest {
    private Application app;
    private File dcim;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(MediaStoreFake.class, "media");
        dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        FavoriteStore.favorites.clear();
        for (Class<?> type : new Class<?>[]{com.briravo.image.singleselector.db.FavoriteDbHelper.class, iManager.class}) {
            Field field = type.getDeclaredField(type == iManager.class ? "progressDialog" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A real PNG/JPEG of the given size in DCIM/folder, entered into MediaStore. */
    private String addImage(String folder, String name, int width, long dateAdded) throws Exception {
        File file = new File(new File(dcim, folder), name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = row(file, dateAdded);
        values.put("width", width);
        values.put("height", width / 2);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    /** A small .mp4 file in DCIM/folder, entered into MediaStore with its duration. */
    private String addVideo(String folder, String name, long dateAdded, long duration) throws Exception {
        File file = new File(new File(dcim, folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        ContentValues values = row(file, dateAdded);
        values.put("duration", duration);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    private static ContentValues row(File file, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        values.put("date_added", dateAdded);
        values.put("datetaken", dateAdded * 1000);
        return values;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void g1_homeOpensGalleryByDateAndAnItemOpensTheViewer() throws Exception {
        String old = addImage("Camera", "a.jpg", 40, 1_000_000L);
        String newer = addImage("OS14 camera", "b.png", 60, 1_700_000_000L);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        MainActivity home = start(MainActivity.class, null);
        ViewGroup buttons = home.findViewById(com.syvinor.iphone12.camera.ios14.icamera.R.id.home_buttons);
        buttons.getChildAt(1).performClick();
        idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(iCameraImageProductActivity.class.getName(), open.getComponent().getClassName());

        iCameraImageProductActivity gallery = start(iCameraImageProductActivity.class, open);
        ArrayList<com.briravo.image.singleselector.entry.Image> grid = gallery.adapter.images;
        assertEquals(4, grid.size());
        assertEquals(0, grid.get(0).itemType);
        assertEquals(newer, grid.get(1).path);
        assertEquals(old, grid.get(3).path);
        RecyclerView view = gallery.findViewById(R.id.gallery_grid);
        view.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(iCameraShowProductImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(2, viewer.getStringArrayListExtra("media_paths").size());
    }
}
