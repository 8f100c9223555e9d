/*
 * Robolectric tests of the gallery grid, the album list and the full-screen viewer, run against
 * photos and videos written under DCIM and inserted through a fake media provider. setUp makes
 * AsyncTasks run inline, registers MediaStoreFake under the "media" authority, clears the static
 * favorites list and nulls two static fields by reflection, so no state crosses tests. Helpers
 * write media files with rows whose date_added is in seconds and datetaken in milliseconds. viewer
 * taps a grid cell and builds the viewer from the intent the gallery started. click and tap reset
 * the viewer's lastClickTime before each press so its repeated-tap guard lets every press through.
 */
package com.briravo.image.singleselector;

import static com.syvinor.studio.icamera.main.ui.CameraJobsTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelin.imageeditlibrary.editimage.iCameraEditorActivity;
import com.briravo.image.singleselector.data.FavoriteStore;
import com.briravo.image.singleselector.db.FavoriteDbHelper;
import com.syvinor.iCamera.ads.iManager;
import com.syvinor.studio.icamera.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.TimeZone;

/** Gallery and viewer jobs on photos and videos the tests put into MediaStore. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GalleryJobsTest {
    private Application app;
    private File dcim;

    /**
     * Captured when the instance is created, before any test changes the default zone; restoreZone
     * puts it back after each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // TimeZone.setDefault is JVM-wide, so without this the albums test's zone would leak into
        // later tests.
        TimeZone.setDefault(zone);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs AsyncTask background work on the calling thread, so the gallery's media loads
        // finish within a single idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // MediaStore URIs use the "media" authority, so every MediaStore query and insert in these
        // tests reaches the fake.
        Robolectric.setupContentProvider(MediaStoreFake.class, "media");
        dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // The favorites list is static and would otherwise keep entries from an earlier test in
        // the same JVM.
        FavoriteStore.favorites.clear();
        for (Class<?> type : new Class<?>[]{FavoriteDbHelper.class, iManager.class}) {
            // Picks the field name by class: progressDialog on iManager, instance on
            // FavoriteDbHelper. Nulling them makes each test start with fresh static state.
            Field field = type.getDeclaredField(type == iManager.class ? "progressDialog" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static void idle() {
        // Runs everything already queued on the paused main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A real PNG/JPEG of the given size in DCIM/folder, entered into MediaStore. */
    private String addImage(String folder, String name, int width, long dateAdded) throws Exception {
        File file = new File(new File(dcim, folder), name);
        file.getParentFile().mkdirs();
        // The height is half the width, so a 60-wide image is stored as 60 by 30, which the
        // details test checks.
        Bitmap bitmap = Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the extension. The quality of 90 matters only for JPEG, since PNG
            // is lossless.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The row is built after the file is closed, so _size holds the written length.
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
            // The file only has to exist; the video's length comes from the duration column, not
            // from its bytes.
            out.write(new byte[64]);
        }
        ContentValues values = row(file, dateAdded);
        values.put("duration", duration);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    /**
     * Columns shared by photos and videos. date_added is in seconds and datetaken in milliseconds,
     * so 1_000_000 s becomes 1_000_000_000 ms.
     */
    private static ContentValues row(File file, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        values.put("date_added", dateAdded);
        values.put("datetaken", dateAdded * 1000);
        return values;
    }

    /**
     * setup() runs the activity through create, start and resume; the idle then lets its posted
     * loads finish.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void homeOpensGalleryByDateAndAnItemOpensTheViewer() throws Exception {
        String old = addImage("Camera", "a.jpg", 40, 1_000_000L);
        String newer = addImage("OS14 camera", "b.png", 60, 1_700_000_000L);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // The three permissions are granted before the home screen starts.
        MainActivity home = start(MainActivity.class, null);
        ViewGroup buttons = home.findViewById(com.syvinor.iphone12.camera.ios14.icamera.R.id.home_buttons);
        // The second child of the home button row opens the gallery.
        buttons.getChildAt(1).performClick();
        idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(iCameraImageProductActivity.class.getName(), open.getComponent().getClassName());

        iCameraImageProductActivity gallery = start(iCameraImageProductActivity.class, open);
        ArrayList<com.briravo.image.singleselector.entry.Image> grid = gallery.adapter.images;
        // Four items: a date header (itemType 0), the newer photo, a second header, then the old
        // photo, newest first.
        assertEquals(4, grid.size());
        assertEquals(0, grid.get(0).itemType);
        assertEquals(newer, grid.get(1).path);
        assertEquals(old, grid.get(3).path);
        RecyclerView view = gallery.findViewById(R.id.gallery_grid);
        view.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(iCameraShowProductImageActivity.class.getName(), viewer.getComponent().getClassName());
        // Grid position 3 arrives as 1 because the viewer's position counts media only, without
        // headers; media_paths holds the two photos.
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(2, viewer.getStringArrayListExtra("media_paths").size());
    }

    private iCameraImageProductActivity gallery() {
        return start(iCameraImageProductActivity.class, new Intent(app, iCameraImageProductActivity.class));
    }

    /**
     * Returns null for a position that is not laid out, so callers touch only visible cells.
     */
    private static RecyclerView.ViewHolder holder(Activity activity, int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position);
    }

    /** Taps the grid item and opens the viewer with the intent the gallery sent. */
    private ActivityController<iCameraShowProductImageActivity> viewer(iCameraImageProductActivity gallery, int position) {
        // The intent the gallery started is popped here and becomes the viewer's own intent.
        holder(gallery, R.id.gallery_grid, position).itemView.performClick();
        ActivityController<iCameraShowProductImageActivity> controller = Robolectric.buildActivity(
                iCameraShowProductImageActivity.class, shadowOf(gallery).getNextStartedActivity()).setup();
        idle();
        return controller;
    }

    private static void click(iCameraShowProductImageActivity viewer, int id) {
        // Clearing lastClickTime makes the viewer's tap guard treat this press as the first one.
        viewer.lastClickTime = 0;
        viewer.findViewById(id).performClick();
        idle();
    }

    /** Taps the middle of the view through the window, as a finger would. */
    private static void tap(iCameraShowProductImageActivity viewer, int id) {
        viewer.lastClickTime = 0;
        View view = viewer.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates, e.g. a 100 px wide view at x 20 gives x
        // 70.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = viewer.getWindow().getDecorView();
        // Sent to the decor view, so hit-testing picks the receiver; unlike performClick, the tap
        // misses if the target lies outside the window or is covered.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A row of favorite_table, as an earlier session of the viewer saved it. */
    private void storeFavorite(String path, long time) {
        ContentValues favorite = new ContentValues();
        favorite.put("favorite_path", path);
        favorite.put("favorite_time", time);
        // The helper's writable database is written directly, bypassing the viewer.
        FavoriteDbHelper.getInstance(app).getWritableDatabase().insert("favorite_table", null, favorite);
    }

    /** In a half-hour zone too, a video's length reads as mm:ss. */
    @Test
    public void albumsListFavoritesFirstAndShowTheChosenAlbum() throws Exception {
        // Kolkata's offset is 5 h 30 min; 83_000 ms must still show as "01:23", i.e. 1 min 23 s.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        String photo = addImage("Camera", "a.jpg", 40, 1_000_000L);
        addImage("Camera", "b.jpg", 40, 2_000_000L);
        addVideo("Movies", "v.mp4", 3_000_000L, 83_000L);
        // Marks the older photo as a favorite before the gallery loads.
        storeFavorite(photo, 1_000_000L);
        iCameraImageProductActivity gallery = gallery();
        gallery.findViewById(R.id.gallery_albums).performClick();
        idle();
        // Row 0 of the album list is the favorites album, holding the single stored favorite.
        assertEquals("My Favorites", text(holder(gallery, R.id.gallery_folders, 0).itemView, R.id.tv_folder_name));
        assertEquals("1 picture", text(holder(gallery, R.id.gallery_folders, 0).itemView, R.id.tv_folder_size));
        // Row 4 is the Camera folder with its two photos; row 2 holds the one video.
        assertEquals("2 pictures", text(holder(gallery, R.id.gallery_folders, 4).itemView, R.id.tv_folder_size));
        assertEquals("1 video", text(holder(gallery, R.id.gallery_folders, 2).itemView, R.id.tv_folder_size));

        holder(gallery, R.id.gallery_folders, 2).itemView.performClick();
        idle();
        // Choosing an album hides the folder list and shows that album in the grid.
        assertEquals(View.GONE, gallery.findViewById(R.id.gallery_folders).getVisibility());
        assertEquals("All videos", text(gallery.getWindow().getDecorView(), R.id.gallery_title));
        // Two items: one date header and the single video.
        assertEquals(2, gallery.adapter.images.size());
        assertEquals("01:23", text(holder(gallery, R.id.gallery_grid, 1).itemView, R.id.video_duration));

        gallery.findViewById(R.id.gallery_albums).performClick();
        idle();
        // Row 0 opens the favorites album, where position 1, after the header, is the stored
        // photo.
        holder(gallery, R.id.gallery_folders, 0).itemView.performClick();
        idle();
        assertEquals(photo, gallery.adapter.images.get(1).path);
    }

    @Test
    public void longPressSelectsAndBackEndsSelecting() throws Exception {
        addImage("Camera", "a.jpg", 40, 1_000_000L);
        addImage("Camera", "b.jpg", 40, 1_000_100L);
        // Sixty older images make the grid long enough that scrolling to 63 moves the first cells
        // off screen and binds them again on the way back.
        for (int i = 0; i < 60; i++) {
            addImage("Camera", "old" + i + ".jpg", 20, 900_000L + i);
        }
        iCameraImageProductActivity gallery = gallery();
        // A long press starts selecting. In that mode a plain click adds to the selection instead
        // of opening the viewer, so no activity starts.
        holder(gallery, R.id.gallery_grid, 1).itemView.performLongClick();
        assertEquals("1 selected", text(gallery.getWindow().getDecorView(), R.id.gallery_title));
        assertEquals(View.VISIBLE, holder(gallery, R.id.gallery_grid, 1).itemView.findViewById(R.id.select_icon).getVisibility());
        holder(gallery, R.id.gallery_grid, 2).itemView.performClick();
        assertEquals("2 selected", text(gallery.getWindow().getDecorView(), R.id.gallery_title));
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // scrolled away and back, the selected items still show their marks
        RecyclerView grid = gallery.findViewById(R.id.gallery_grid);
        grid.scrollToPosition(63);
        idle();
        grid.scrollToPosition(0);
        idle();
        // The marks are rebound from the adapter's selection state, not kept in recycled views.
        assertEquals(View.VISIBLE, holder(gallery, R.id.gallery_grid, 1).itemView.findViewById(R.id.select_icon).getVisibility());
        assertEquals(View.VISIBLE, holder(gallery, R.id.gallery_grid, 2).itemView.findViewById(R.id.select_icon).getVisibility());

        // Back first leaves selection mode and clears the set, keeping the gallery open.
        gallery.onBackPressed();
        idle();
        assertFalse(gallery.adapter.selectionMode);
        assertTrue(gallery.adapter.selectedImages.isEmpty());
        assertEquals("All photos", text(gallery.getWindow().getDecorView(), R.id.gallery_title));
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void swipeGoesToTheNextItem() throws Exception {
        addImage("Camera", "a.jpg", 40, 1_000_000L);
        // Newest first, the viewer order is c.png, the video, then a.jpg; grid position 1 is
        // c.png, so the viewer starts at 1/3.
        addVideo("Camera", "v.mp4", 1_000_100L, 5_000L);
        addImage("Camera", "c.png", 40, 1_000_200L);
        iCameraShowProductImageActivity viewer = viewer(gallery(), 1).get();
        assertEquals("1/3", text(viewer.getWindow().getDecorView(), R.id.product_page));
        viewer.recyclerView.smoothScrollToPosition(1);
        // A smooth scroll animates, so two seconds of looper time let it settle on the new page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // pager.page is zero-based while the label is one-based: page 1 shows "2/3".
        assertEquals(1, viewer.pager.page);
        assertEquals("2/3", text(viewer.getWindow().getDecorView(), R.id.product_page));
        View videoPage = viewer.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, videoPage.findViewById(R.id.video_icon).getVisibility());
    }

    @Test
    public void doubleTapZoomsThePhoto() throws Exception {
        addImage("Camera", "a.jpg", 40, 1_000_000L);
        // The video is older, so in the viewer the photo is at 0 and the video at 1.
        addVideo("Camera", "v.mp4", 900_000L, 5_000L);
        iCameraShowProductImageActivity viewer = viewer(gallery(), 1).get();
        // after a look at the video next to it, the photo still zooms
        for (int page : new int[]{1, 0}) {
            viewer.recyclerView.smoothScrollToPosition(page);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        ImageView photo = viewer.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView);
        idleUntil(() -> photo.getDrawable() != null);
        // A copy is taken because getImageMatrix returns the view's own matrix, which can change
        // in place.
        Matrix before = new Matrix(photo.getImageMatrix());
        // Two down/up pairs at (20, 20), 100 ms apart, count as a double tap within the platform's
        // default double-tap timeout.
        for (int[] event : new int[][]{{0, MotionEvent.ACTION_DOWN}, {10, MotionEvent.ACTION_UP}, {100, MotionEvent.ACTION_DOWN}, {110, MotionEvent.ACTION_UP}}) {
            photo.dispatchTouchEvent(MotionEvent.obtain(0, event[0], event[1], 20, 20, 0));
        }
        assertNotEquals(before, photo.getImageMatrix());
    }

    @Test
    public void actionBarLiesInsideTheWindowUnderTheBanner() throws Exception {
        addImage("Camera", "a.jpg", 40, 1_000_000L);
        iCameraShowProductImageActivity viewer = viewer(gallery(), 1).get();
        // The bar is taken as the share button's parent; its bottom edge must not pass the
        // window's height.
        View bar = (View) viewer.findViewById(R.id.product_share).getParent();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        assertTrue(bar.getHeight() > 0 && at[1] + bar.getHeight() <= viewer.getWindow().getDecorView().getHeight());
    }

    @Test
    public void favouriteIsAddedSavedAndRemoved() throws Exception {
        String photo = addImage("Camera", "a.jpg", 40, 1_234_567L);
        ActivityController<iCameraShowProductImageActivity> controller = viewer(gallery(), 1);
        iCameraShowProductImageActivity viewer = controller.get();
        // A favorite records the path and the row's date_added, 1_234_567 s here.
        click(viewer, R.id.product_favorite);
        assertEquals(photo, FavoriteStore.favorites.get(0).path);
        assertEquals(1_234_567L, FavoriteStore.favorites.get(0).time);
        assertEquals("Added to \"My Favorites\" folder", ShadowToast.getTextOfLatestToast());
        // After the add, the animated view ends fully transparent and gone.
        assertEquals(0f, viewer.animatedView.getAlpha(), 0f);
        assertEquals(View.GONE, viewer.animatedView.getVisibility());
        // Pausing writes the favorites list into favorite_table, which the query below reads back.
        controller.pause();
        Cursor saved = FavoriteDbHelper.getInstance(app).getReadableDatabase().query("favorite_table", null, null, null, null, null, null);
        assertTrue(saved.moveToFirst());
        assertEquals(photo, saved.getString(saved.getColumnIndex("favorite_path")));
        saved.close();

        controller.resume();
        // A second press on the same photo removes it from the list.
        click(viewer, R.id.product_favorite);
        assertTrue(FavoriteStore.favorites.isEmpty());
    }

    @Test
    public void unfavouritedPhotoLeavesTheFavoritesAlbum() throws Exception {
        String photo = addImage("Camera", "a.jpg", 40, 1_000_000L);
        storeFavorite(photo, 1_000_000L);
        iCameraImageProductActivity gallery = gallery();
        gallery.findViewById(R.id.gallery_albums).performClick();
        idle();
        // Opens the favorites album, whose only media item sits at grid position 1.
        holder(gallery, R.id.gallery_folders, 0).itemView.performClick();
        idle();
        iCameraShowProductImageActivity viewer = viewer(gallery, 1).get();
        click(viewer, R.id.product_favorite);
        click(viewer, R.id.product_album);
        assertTrue(viewer.isFinishing());
        // Returning to the album reloads it without the unfavorited photo, so not even a header is
        // left.
        assertEquals(0, gallery.adapter.getItemCount());
    }

    @Test
    public void deleteAfterConfirmRemovesFileRowAndFavourite() throws Exception {
        // The first photo is newer, so grid position 1 opens it.
        String first = addImage("Camera", "a.jpg", 40, 1_000_200L);
        String second = addImage("Camera", "b.jpg", 40, 1_000_000L);
        iCameraShowProductImageActivity viewer = viewer(gallery(), 1).get();
        click(viewer, R.id.product_favorite);
        click(viewer, R.id.product_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this photo?", shadowOf(confirm).getMessage().toString());
        // Confirming deletes the file, its MediaStore row and its favorite entry, and closes the
        // dialog.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(first).exists());
        Cursor rows = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.close();
        assertEquals(1, viewer.mediaPaths.size());
        assertEquals(second, viewer.mediaPaths.get(0));
        assertTrue(FavoriteStore.favorites.isEmpty());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void deletingTheLastItemShowsTheOneBefore() throws Exception {
        String first = addImage("Camera", "a.jpg", 40, 1_000_200L);
        addImage("Camera", "b.jpg", 40, 1_000_000L);
        // Position 2 is the older photo, the last one in the viewer.
        iCameraShowProductImageActivity viewer = viewer(gallery(), 2).get();
        assertEquals("2/2", text(viewer.getWindow().getDecorView(), R.id.product_page));
        click(viewer, R.id.product_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A second of looper time lets the move to the previous item settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1/1", text(viewer.getWindow().getDecorView(), R.id.product_page));
        assertEquals(first, viewer.currentPath);
    }

    @Test
    public void shareSheetSendsTheFileToTheChosenApp() throws Exception {
        String photo = addImage("Camera", "a.jpg", 40, 1_000_000L);
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), whatsapp);
        iCameraShowProductImageActivity viewer = viewer(gallery(), 1).get();
        click(viewer, R.id.product_share);
        assertEquals(View.VISIBLE, viewer.shareLayout.getVisibility());

        click(viewer, R.id.share_facebook);
        assertEquals("You have not installed this app", ShadowToast.getTextOfLatestToast());
        click(viewer, R.id.share_whatsapp);
        Intent sent = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's FileProvider authority, not a file path.
        assertEquals(app.getPackageName() + ".fileprovider", stream.getAuthority());
        click(viewer, R.id.share_more);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // "More" wraps a SEND intent in a chooser; the file name still ends the URI path.
        Intent more = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertTrue(((Uri) more.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("a.jpg"));

        click(viewer, R.id.share_close);
        // The sheet hides after its closing animation, and the viewer stays on the same photo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, viewer.shareLayout.getVisibility());
        assertEquals(photo, viewer.currentPath);
    }

    /** On a phone-width screen the sheet's Close lies in the window: a tap on it closes the sheet. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSheetClosesByATapOnAPhone() throws Exception {
        addImage("Camera", "a.jpg", 40, 1_000_000L);
        iCameraShowProductImageActivity viewer = viewer(gallery(), 1).get();
        click(viewer, R.id.product_share);
        // Unlike click, this tap has to land on the Close button through the window.
        tap(viewer, R.id.share_close);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, viewer.shareLayout.getVisibility());
    }

    @Test
    public void editOpensTheEditorAndTheEditedPhotoComesFirst() throws Exception {
        String photo = addImage("Camera", "a.jpg", 40, 1_000_000L);
        ActivityController<iCameraShowProductImageActivity> controller = viewer(gallery(), 1);
        iCameraShowProductImageActivity viewer = controller.get();
        click(viewer, R.id.product_edit);
        Intent edit = shadowOf(viewer).getNextStartedActivity();
        assertEquals(iCameraEditorActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo, edit.getStringExtra(iCameraEditorActivity.FILE_PATH));
        assertEquals("single_image_to_edit", edit.getStringExtra(iCameraEditorActivity.EDIT_MODE));
        // The editor output goes to the public DCIM folder under "OS14 camera".
        File output = new File(edit.getStringExtra(iCameraEditorActivity.EXTRA_OUTPUT));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "OS14 camera"), output.getParentFile());

        // Creating the output file stands in for the editor's result; pause and resume then pick
        // it up as the first item, 2 items in all.
        assertTrue(output.createNewFile());
        controller.pause().resume();
        idle();
        assertEquals(output.getPath(), viewer.mediaPaths.get(0));
        assertEquals("1/2", text(viewer.getWindow().getDecorView(), R.id.product_page));
        assertTrue(viewer.needReload);
    }

    @Test
    public void detailsShowThePhotosFacts() throws Exception {
        String photo = addImage("Camera", "b.png", 60, 1_000_000L);
        iCameraShowProductImageActivity viewer = viewer(gallery(), 1).get();
        click(viewer, R.id.product_detail);
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(details.isShowing());
        // The title is the name without its extension, "b" from b.png; 60 by 30 follows from
        // addImage.
        assertEquals("Title: b", text(details.getWindow().getDecorView(), R.id.title));
        assertEquals("Width: 60", text(details.getWindow().getDecorView(), R.id.width));
        assertEquals("Height: 30", text(details.getWindow().getDecorView(), R.id.height));
        assertEquals("Path: " + photo, text(details.getWindow().getDecorView(), R.id.path));
        // The duration field is hidden for a photo.
        assertEquals(View.GONE, details.findViewById(R.id.duration).getVisibility());
        details.findViewById(R.id.ok).performClick();
        assertFalse(details.isShowing());
    }

    @Test
    public void videoIconPlaysTheVideo() throws Exception {
        String video = addVideo("Camera", "v.mp4", 1_000_000L, 5_000L);
        iCameraShowProductImageActivity viewer = viewer(gallery(), 1).get();
        // The only item is a video at adapter position 0; its icon starts playback with the file
        // path.
        viewer.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_icon).performClick();
        idle();
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video, play.getStringExtra("saved_media_file"));
    }

    @Test
    public void albumBackAndHomeLeaveTheViewer() throws Exception {
        addImage("Camera", "a.jpg", 40, 1_000_000L);
        // The controller is kept so the gallery can be destroyed before the last part.
        ActivityController<iCameraImageProductActivity> galleryController = Robolectric.buildActivity(
                iCameraImageProductActivity.class).setup();
        iCameraImageProductActivity gallery = galleryController.get();
        idle();
        iCameraShowProductImageActivity viewer = viewer(gallery, 1).get();
        // Added while the viewer is open; returning to the album reloads the grid to a header and
        // two photos.
        addImage("Camera", "new.jpg", 40, 1_000_500L);
        click(viewer, R.id.product_favorite);
        click(viewer, R.id.product_album);
        assertTrue(viewer.isFinishing());
        assertEquals(3, gallery.adapter.images.size());

        viewer = viewer(gallery, 1).get();
        click(viewer, R.id.product_home);
        Intent home = shadowOf(viewer).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(viewer.isFinishing());

        viewer = viewer(gallery, 1).get();
        // Back from the viewer also finishes the gallery.
        click(viewer, R.id.product_back);
        assertTrue(viewer.isFinishing());
        assertTrue(gallery.isFinishing());

        // Opened without an album (from the camera), the album button opens the gallery.
        galleryController.destroy();
        // Without extras the viewer loads all media, here two photos.
        viewer = start(iCameraShowProductImageActivity.class, new Intent(app, iCameraShowProductImageActivity.class));
        assertEquals("1/2", text(viewer.getWindow().getDecorView(), R.id.product_page));
        click(viewer, R.id.product_album);
        Intent album = shadowOf(viewer).getNextStartedActivity();
        assertEquals(iCameraImageProductActivity.class.getName(), album.getComponent().getClassName());
        // The album button opens the gallery at folder index 1.
        assertEquals(1, album.getIntExtra("folder_index", -1));
    }

    @Test
    public void emptyGalleryAndViewerAreHarmless() {
        iCameraImageProductActivity gallery = gallery();
        assertEquals(0, gallery.adapter.getItemCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.gallery_empty).getVisibility());
        gallery.findViewById(R.id.gallery_albums).performClick();
        idle();
        // With no media, the album rows still show empty counts: row 0 with no pictures, row 2
        // with no videos.
        assertEquals("No pictures", text(holder(gallery, R.id.gallery_folders, 0).itemView, R.id.tv_folder_size));
        assertEquals("No videos", text(holder(gallery, R.id.gallery_folders, 2).itemView, R.id.tv_folder_size));

        iCameraShowProductImageActivity viewer = start(iCameraShowProductImageActivity.class, new Intent(app, iCameraShowProductImageActivity.class));
        // With no media the page label is empty, and delete and details fall back to an "Error"
        // toast.
        assertEquals("", text(viewer.getWindow().getDecorView(), R.id.product_page));
        click(viewer, R.id.product_delete);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        // Reset so the next check cannot pass on the earlier toast.
        ShadowToast.reset();
        click(viewer, R.id.product_detail);
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteCancelKeepsTheFileAndDeletingTheLastItemClosesBothScreens() throws Exception {
        String video = addVideo("Camera", "v.mp4", 1_000_000L, 5_000L);
        iCameraImageProductActivity gallery = gallery();
        iCameraShowProductImageActivity viewer = viewer(gallery, 1).get();
        click(viewer, R.id.product_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // A video gets its own confirmation text.
        assertEquals("Delete this video?", shadowOf(confirm).getMessage().toString());
        // Cancel closes the dialog, keeps the file and clears the deleting flag, so a second
        // delete can start.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(confirm.isShowing());
        assertTrue(new File(video).exists());
        assertFalse(viewer.deleting);

        click(viewer, R.id.product_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(video).exists());
        Cursor rows = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
        // Deleting the only item closes both the viewer and the gallery.
        assertTrue(viewer.isFinishing());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void favouriteVideoTakesItsDateAndLengthFromMediaStore() throws Exception {
        addImage("Camera", "a.jpg", 40, 1_000_000L);
        String video = addVideo("Camera", "v.mp4", 1_000_500L, 83_000L);
        // The video is newer, so grid position 1 opens it.
        iCameraShowProductImageActivity viewer = viewer(gallery(), 1).get();
        click(viewer, R.id.product_favorite);
        assertEquals(video, FavoriteStore.favorites.get(0).path);
        // Time and duration come from the video's row: 1_000_500 s and 83_000 ms.
        assertEquals(1_000_500L, FavoriteStore.favorites.get(0).time);
        assertEquals(83_000L, FavoriteStore.favorites.get(0).duration);
    }

    @Test
    public void headersLeaveOutTheYearOnlyForThisYear() throws Exception {
        addImage("Camera", "old.jpg", 40, 1_000_000L);
        // Seconds, the unit of date_added, so this photo dates from today.
        addImage("Camera", "now.jpg", 40, System.currentTimeMillis() / 1000);
        iCameraImageProductActivity gallery = gallery();
        // Formatted in the default locale and zone, as the header is expected to be.
        String today = new java.text.SimpleDateFormat("MMM dd").format(new java.util.Date());
        assertEquals(today, text(holder(gallery, R.id.gallery_grid, 0).itemView, R.id.tv_time_header));
        // 1_000_000 s is about 11.6 days after 1 Jan 1970, hence Jan 12; the year shows because it
        // is not the current year.
        assertEquals("Jan 12 1970", text(holder(gallery, R.id.gallery_grid, 2).itemView, R.id.tv_time_header));
    }

    @Test
    public void keptVideoFrameAndReloadBringNewMediaIntoViewerAndGallery() throws Exception {
        addImage("Camera", "a.jpg", 40, 1_000_000L);
        iCameraImageProductActivity gallery = gallery();
        iCameraShowProductImageActivity viewer = viewer(gallery, 1).get();
        String shot = addImage("Camera", "shot.jpg", 40, 1_000_500L);
        // Announces a kept frame; the open viewer puts it first and the gallery reloads to a
        // header and two photos.
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("refresh_video_shoot_image").putExtra("video_shoot_image_path", shot));
        idle();
        assertEquals(shot, viewer.mediaPaths.get(0));
        assertEquals("1/2", text(viewer.getWindow().getDecorView(), R.id.product_page));
        assertEquals(3, gallery.adapter.images.size());

        // A viewer opened without an album reloads all media on request, newest first.
        viewer = start(iCameraShowProductImageActivity.class, new Intent(app, iCameraShowProductImageActivity.class));
        String newest = addImage("Camera", "newest.jpg", 40, 1_000_900L);
        // A viewer with no album reloads everything on this broadcast, newest first: three photos.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("reload_image_from_sdcard"));
        idle();
        assertEquals(newest, viewer.mediaPaths.get(0));
        assertEquals(3, viewer.mediaPaths.size());
    }
}
