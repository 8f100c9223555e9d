/*
 * Robolectric tests for the filter strip, beauty, vignette, tilt-shift, stickers and effect
 * downloads, run with native graphics so bitmaps hold real pixels. Each test starts a local HTTP
 * server on a free loopback port and points both server system properties at it; every path
 * answers with a zip of two red PNGs, placed under "emojis/" when the path contains
 * "stickers/emojis", while paths starting with "/gone/" answer 404. setUp also reuses
 * CameraJobsTest's camera registration and clears FilterAdapter's static collected state; tearDown
 * stops the server and clears the properties. openLoaded waits for the frame URL list to fill
 * before a test touches any panel.
 */
package com.syvinor.studio.icamera.main.ui;

import static com.syvinor.studio.icamera.main.ui.CameraJobsTest.idle;
import static com.syvinor.studio.icamera.main.ui.CameraJobsTest.idleUntil;
import static com.syvinor.studio.icamera.main.ui.CameraJobsTest.openPreview;
import static com.syvinor.studio.icamera.main.ui.CameraJobsTest.prefs;
import static com.syvinor.studio.icamera.main.ui.CameraControlsTest.menuItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.sun.net.httpserver.HttpServer;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.db.FilterDbHelper;
import com.syvinor.studio.icamera.main.effect.data.EffectStorage;
import com.syvinor.studio.icamera.main.filter.helper.FilterType;
import com.syvinor.studio.icamera.main.sticker.StickerView;
import com.syvinor.studio.icamera.main.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Filters, beauty, effects and stickers; downloads come from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsJobsTest {

    /**
     * A fresh server per test, started in setUp and stopped in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // cameras() is an instance method, so a throwaway instance runs the same resets and camera
        // registration.
        new CameraJobsTest().cameras();
        // These static collections outlive a test, so they are emptied to keep earlier favourites
        // out.
        FilterAdapter.collectedKeys.clear();
        FilterAdapter.collectedNames.clear();
        FilterAdapter.collectedCount = 0;
        // Port 0 lets the system choose a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // For example "/gone/x.zip" gets no body and a 404, while "/stickers/emojis/pack.zip"
            // gets a zip with entries emojis/a.png and emojis/b.png.
            byte[] body = path.startsWith("/gone/") ? null
                    : zip(path.contains("stickers/emojis") ? "emojis/" : "", "a.png", "b.png");
            // A length of -1 tells the server no body follows; otherwise the exact byte count is
            // announced.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        // The address ends in "/", so appending "gone/" in failedDownloadLeavesNothing yields
        // paths that begin "/gone/".
        String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("icamera.server.cn", address);
        System.setProperty("icamera.server.us", address);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
        System.clearProperty("icamera.server.cn");
        System.clearProperty("icamera.server.us");
    }

    /** A zip holding small red PNG files under the folder prefix. */
    static byte[] zip(String folder, String... names) throws java.io.IOException {
        // One 160x160 red PNG is encoded once and written under each name, so every entry has
        // identical bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the zip stream writes its central directory before the bytes are returned.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(folder + name));
                zip.write(png.toByteArray());
            }
        }
        return out.toByteArray();
    }

    static iCameraMainActivity openLoaded() throws Exception {
        iCameraMainActivity camera = openPreview();
        // Waits until the frame URL list holds frameCount entries, then drains whatever that load
        // posted.
        idleUntil(() -> AppConfig.cnFrameUrls.size() == AppConfig.frameCount);
        idle();
        return camera;
    }

    static View item(RecyclerView list, int position) throws Exception {
        // An exact 2000x200 size gives the list room to bind holders; a position that still has no
        // holder after idleUntil's retries fails its assertion.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void touch(View view, int action) {
        // A single event at (1, 1) with down and event time 0 and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /** Filter strip – first-open hint, a thumbnail, a filter applied, compare, favourite kept in filter_table. */
    @Test
    public void filterStripApplyCompareFavourite() throws Exception {
        iCameraMainActivity camera = openLoaded();
        camera.filterButton.performClick();
        idle();
        // The first open of the strip shows the hint dialog and stores that it was shown.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs().getBoolean("preference_first_open_filter", true));
        // Position 2 is expected to hold WARM_1, as the assertion after its click shows.
        View warm = item(camera.filterPanel, 2);
        ImageView thumb = warm.findViewById(R.id.filter_thumb_image);
        assertTrue(((BitmapDrawable) thumb.getDrawable()).getBitmap() != null);
        warm.performClick();
        assertEquals(FilterType.WARM_1, camera.glRender.currentFilter);
        assertEquals(View.VISIBLE, camera.compareButton.getVisibility());
        // Holding compare shows the unfiltered preview; releasing restores the chosen filter.
        touch(camera.compareButton, MotionEvent.ACTION_DOWN);
        assertEquals(FilterType.NONE, camera.glRender.currentFilter);
        touch(camera.compareButton, MotionEvent.ACTION_UP);
        assertEquals(FilterType.WARM_1, camera.glRender.currentFilter);
        item(camera.filterPanel, 5).performLongClick();
        // The table is read after onPause, when the favourites are written in this test.
        camera.onPause();
        Cursor rows = FilterDbHelper.getInstance(camera).getReadableDatabase().query("filter_table", null, null, null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.close();
        // removing the only favourite is stored too
        item(camera.filterPanel, 2).performLongClick();
        camera.onPause();
        rows = FilterDbHelper.getInstance(camera).getReadableDatabase().query("filter_table", null, null, null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
    }

    /** The random button applies one of the 95 strip filters and selects it in the strip; compare lets go back to it. */
    @Test
    public void randomFilter() throws Exception {
        iCameraMainActivity camera = openLoaded();
        camera.findViewById(R.id.ib_random_filter).performClick();
        assertTrue(camera.filterApplied);
        FilterType random = camera.glRender.currentFilter;
        // The strip's selected position must equal the filter's enum ordinal.
        assertEquals(random.ordinal(), camera.filterAdapter.selectedPosition);
        touch(camera.compareButton, MotionEvent.ACTION_DOWN);
        touch(camera.compareButton, MotionEvent.ACTION_UP);
        assertEquals(random, camera.glRender.currentFilter);
    }

    /** Beauty panel – skin level turns the beauty filter on; the tone tab's level the tone filter. */
    @Test
    public void beautyLevels() throws Exception {
        iCameraMainActivity camera = openLoaded();
        camera.findViewById(R.id.ib_beauty).performClick();
        idle();
        ((SeekBar) camera.beautyPager.findViewWithTag("preference_beauty_level")).setProgress(3);
        assertTrue(camera.glRender.groupTags.contains("group_beauty"));
        camera.findViewById(R.id.tab_tone).performClick();
        idle();
        // The tone tab moves the pager to page 1.
        assertEquals(1, camera.beautyPager.getCurrentItem());
        assertTrue(camera.toneTabSelected);
        ((SeekBar) camera.beautyPager.findViewWithTag("preference_beauty_tone_level")).setProgress(2);
        assertTrue(camera.glRender.groupTags.contains("group_tone"));
    }

    /** The vignette item adds the vignette; its slider sets the strength. */
    @Test
    public void vignette() throws Exception {
        iCameraMainActivity camera = openLoaded();
        menuItem(camera, 9);
        assertTrue(camera.glRender.groupTags.contains(camera.glRender.vignetteGroupTag));
        ((SeekBar) camera.findViewById(R.id.sb_vignette)).setProgress(4);
        // Progress 4 must give a strength of 0.5, within 0.001.
        assertEquals(0.5f, camera.glRender.vignetteStrength, 0.001f);
    }

    /** The blur item goes round → line tilt-shift, with its overlay on the preview. */
    @Test
    public void tiltShiftRoundThenLine() throws Exception {
        iCameraMainActivity camera = openLoaded();
        // The first click gives round mode; a second click on the same item switches to line mode
        // and swaps the overlays.
        menuItem(camera, 6);
        assertTrue(camera.isRoundMode());
        assertTrue(camera.glRender.groupTags.contains("group_tilt_shift"));
        assertEquals(View.VISIBLE, camera.cameraController.roundFocusHelper.roundView.getVisibility());
        menuItem(camera, 6);
        assertTrue(camera.isLineMode());
        assertTrue(camera.glRender.groupTags.contains("group_tilt_shift"));
        assertEquals(View.GONE, camera.cameraController.roundFocusHelper.roundView.getVisibility());
        assertEquals(View.VISIBLE, camera.cameraController.lineFocusHelper.lineView.getVisibility());
    }

    /**
     * The sticker button shows the effect bar, which is used as the list of sticker tabs.
     */
    private static RecyclerView openStickers(iCameraMainActivity camera) {
        camera.findViewById(R.id.ib_sticker).performClick();
        idle();
        assertEquals(View.VISIBLE, camera.effectBar.getVisibility());
        return (RecyclerView) camera.effectBar;
    }

    /** The emoji tab downloads its pack, unpacks it and shows its stickers. */
    @Test
    public void emojiPackDownloads() throws Exception {
        iCameraMainActivity camera = openLoaded();
        item(openStickers(camera), 8).performClick();
        // The pack counts as installed once the "emojis" preference reads "downloaded".
        idleUntil(() -> "downloaded".equals(prefs().getString("emojis", null)));
        // The "emojis/" prefix in the zip puts the files in an emojis folder under the storage
        // root.
        assertTrue(new File(EffectStorage.getRootPath(), "emojis/a.png").exists());
        // Two seal items, one per PNG in the served zip.
        idleUntil(() -> camera.sealAdapter.getItemCount() == 2);
    }

    /** One effect from each panel (new, summer, scenes, frames, glasses) downloads and goes on the preview. */
    @Test
    public void effectFromEachPanel() throws Exception {
        iCameraMainActivity camera = openLoaded();
        RecyclerView tabs = openStickers(camera);
        // Tabs 2 to 6, five panels, each downloading its item 1 and ending with removeEffect
        // before the next tab opens.
        for (int tab = 2; tab <= 6; tab++) {
            item(tabs, tab).performClick();
            idle();
            item((RecyclerView) camera.stickerPanel, 1).performClick();
            idleUntil(() -> camera.currentEffect != null);
            assertTrue(new File(camera.currentEffect.path, "a.png").exists());
            assertTrue(camera.effectApplied);
            assertEquals(1, ((StickerView) camera.findViewById(R.id.sticker_view)).getBank().size());
            camera.removeEffect();
        }
    }

    /** An effect download, error path: the server answers 404; nothing is installed and the item can be tried again. */
    @Test
    public void failedDownloadLeavesNothing() throws Exception {
        // Appending "gone/" makes every request path begin "/gone/", so each download gets a 404;
        // the cn address copies the us one.
        System.setProperty("icamera.server.us", System.getProperty("icamera.server.us") + "gone/");
        System.setProperty("icamera.server.cn", System.getProperty("icamera.server.us"));
        iCameraMainActivity camera = openLoaded();
        item(openStickers(camera), 5).performClick();
        idle();
        item((RecyclerView) camera.stickerPanel, 1).performClick();
        // Waits for the serverBusy flag to turn true before checking that no effect was set.
        idleUntil(() -> AppConfig.serverBusy);
        assertNull(camera.currentEffect);
        assertFalse(camera.effectApplied);
    }

    /** A seal sticker is placed on the preview, burned into the photo, and removed by its corner. */
    @Test
    public void sealStickerPlacedAndRemoved() throws Exception {
        iCameraMainActivity camera = openLoaded();
        item(openStickers(camera), 8).performClick();
        idleUntil(() -> camera.sealAdapter.getItemCount() == 2);
        // Item 0 of the seal panel places one sticker on the preview.
        item((RecyclerView) camera.sealPanel, 0).performClick();
        StickerView stickers = camera.findViewById(R.id.sticker_view);
        assertEquals(1, stickers.getBank().size());
        assertTrue(camera.hasStickers());
        // The count before capture lets the wait detect the new photo.
        int before = CameraControlsTest.photos(camera);
        camera.cameraController.cameraManager.frameCallback.onPhotoData(CameraJobsTest.jpeg(Color.BLUE));
        idleUntil(() -> CameraControlsTest.photos(camera) > before);
        // The first file listed in the storage root is taken as the new photo.
        File photo = new File(camera.storage.getRoot()).listFiles()[0];
        // The file can exist before its bytes are written, so the wait checks its length too.
        idleUntil(() -> photo.length() > 0);
        // The captured frame is plain blue, so any red pixel comes from the sticker drawn into the
        // photo.
        assertTrue(hasRed(android.graphics.BitmapFactory.decodeFile(photo.getPath())));
        android.graphics.RectF rect = stickers.getBank().values().iterator().next().rect;
        // A touch down at the sticker's top-left corner removes it, leaving no stickers and hiding
        // the overlay.
        stickers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rect.left, rect.top, 0));
        assertFalse(camera.hasStickers());
        assertEquals(View.GONE, camera.stickerOverlay.getVisibility());
    }

    static boolean hasRed(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                // Red above 200 with blue below 80 tolerates JPEG colour drift while the blue
                // background never passes.
                if (Color.red(c) > 200 && Color.blue(c) < 80) return true;
            }
        }
        return false;
    }
}
