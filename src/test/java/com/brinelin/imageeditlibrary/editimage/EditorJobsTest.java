/*
 * Runs the photo editor end to end under Robolectric with native graphics. setUp starts a local
 * HTTP server that serves whatever bytes a test puts in served, by request path. It points the
 * "filter.download.url" property at that server and writes a 120 x 90 gradient PNG as input. Each
 * test opens the editor with openEditor, taps views with click and pick, and pumps the main looper
 * with waitFor until the result is on screen. Filter packs are built in memory as zips and are
 * either unpacked straight into the app's files folder or served for download.
 */
package com.brinelin.imageeditlibrary.editimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.brinelin.imageeditlibrary.editimage.adapter.filter.classic.HaloFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fliter.PhotoProcessing;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The photo editor opened by iCameraEditorActivity.start on an image the test made. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorJobsTest {
    /**
     * Keys are request paths such as "/filters/ArtFilters.zip"; a path with no entry is answered
     * with 404.
     */
    private final Map<String, byte[]> served = new HashMap<>();
    private HttpServer server;
    private File input;
    private File output;
    private iCameraEditorActivity editor;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getAddress when the
        // property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // A length of -1 means the 404 response is sent with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The trailing slash lets pack paths such as "filters/ArtFilters.zip" be appended
        // directly.
        System.setProperty("filter.download.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        input = new File(dir, "input.png");
        // The test does not create DCIM, yet savesEditedImage decodes the file from it, so the
        // editor's save has to create the folder.
        output = new File(dir, "DCIM/IMG_20240101_120000.jpg");
        Bitmap image = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) {
            // Pixel (x, y) is rgb(40 + x, 60 + y, 150), so (10, 20) is rgb(50, 80, 150) and (60,
            // 45) is rgb(100, 105, 150); the tests below check against these values.
            for (int y = 0; y < 90; y++) image.setPixel(x, y, Color.rgb(40 + x, 60 + y, 150));
        }
        try (OutputStream out = new FileOutputStream(input)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The review screen's call opens the editor on the image, ready for the filter tool. */
    @Test
    public void opensEditorOnImage() throws Exception {
        openEditor();
        assertEquals(120, editor.mainBitmap.getWidth());
        // The exact colour shows the PNG was loaded without any scaling or colour change.
        assertEquals(Color.rgb(50, 80, 150), editor.mainBitmap.getPixel(10, 20));
        assertEquals(editor.mainBitmap, shown());
        click(R.id.btn_filter);
        assertEquals(2, editor.mode);
        assertEquals(View.VISIBLE, editor.subPanel.getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.filters_fruit).getVisibility());
    }

    /** Each kind of filter, the intensity bar and the hold-to-compare overlay. */
    @Test
    public void appliesEachKindOfFilter() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // With the packs unpacked before the editor opens, the Art and Halo tabs work without a
        // download.
        unzip(overlayZip("Canvas"), new File(files, "filters/art"));
        unzip(overlayZip("Flare"), new File(files, "filters/halo"));
        unzip(lutPackZip(), new File(files, "filter_shop/season"));
        // Setting "season" to 1 marks the store pack as installed, which shows the season tab.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("season", 1).commit();
        openEditor();
        Bitmap original = editor.mainBitmap;
        click(R.id.btn_filter);

        pick(R.id.filters_fruit, 1);
        Bitmap fruit = shown();
        assertNotEquals(original.getPixel(10, 20), fruit.getPixel(10, 20));
        assertEquals(View.VISIBLE, editor.filterPanel.getVisibility());
        SeekBar bar = editor.alphaSeekBar;
        // Calling the listener directly has the same effect as the user dragging the bar to 50.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        int blend = shown().getPixel(10, 20);
        // At 50 the red channel is about the midpoint of the original and the fruit result, within
        // 2.
        assertEquals((Color.red(original.getPixel(10, 20)) + Color.red(fruit.getPixel(10, 20))) / 2f, Color.red(blend), 2);
        assertEquals("50", editor.alphaText.getText().toString());
        // Holding a finger on the overlay shows the original bitmap, and lifting it brings the
        // blend back.
        touch(MotionEvent.ACTION_DOWN);
        assertEquals(original, shown());
        touch(MotionEvent.ACTION_UP);
        assertEquals(blend, shown().getPixel(10, 20));

        click(R.id.filters_back_to_type);
        pick(R.id.filters_vintage, 1);
        // Vintage entry 1 should match PhotoProcessing.processImage with 1 run on a mutable copy
        // of the original.
        Bitmap sepia = PhotoProcessing.processImage(original.copy(Bitmap.Config.ARGB_8888, true), 1);
        assertEquals(sepia.getPixel(10, 20), shown().getPixel(10, 20));

        click(R.id.filters_back_to_type);
        pick(R.id.filters_season, 1);
        int p = original.getPixel(10, 20);
        // The season pack inverts each channel after rounding it to the LUT level: for rgb(50, 80,
        // 150), the levels are 51, 85 and 153, giving rgb(204, 170, 102).
        assertEquals(Color.rgb(255 - level(Color.red(p)), 255 - level(Color.green(p)), 255 - level(Color.blue(p))),
                shown().getPixel(10, 20));

        click(R.id.filters_back_to_type);
        pick(R.id.filters_art, 1);
        assertNotEquals(original, shown());
        click(R.id.filters_back_to_type);
        pick(R.id.filters_halo, 1);
        // The overlay's red of 255 at alpha 160 has to raise the original red of 100 at the
        // centre.
        assertTrue(Color.red(shown().getPixel(60, 45)) > Color.red(original.getPixel(60, 45)));

        // applied at half strength, it stays as applied while the next filter is blended and cancelled
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        click(R.id.sub_apply);
        // Applying finishes asynchronously; the editor is back at mode 0 once the result is in
        // mainBitmap.
        waitFor(() -> editor.mode == 0);
        int applied = editor.mainBitmap.getPixel(10, 20);
        click(R.id.btn_filter);
        pick(R.id.filters_vintage, 1);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        click(R.id.sub_cancel);
        // Cancelling the blended vintage filter has to leave the pixel as the halo filter was
        // applied.
        assertEquals(applied, shown().getPixel(10, 20));
    }

    /** The Art and Halo packs download from the filter server and open their filters. */
    @Test
    public void downloadsArtAndHaloPacks() throws Exception {
        served.put("/filters/ArtFilters.zip", overlayZip("Canvas"));
        served.put("/filters/HaloFilters.zip", overlayZip("Flare"));
        openEditor();
        click(R.id.btn_filter);
        // The download mark shows because no Art pack is on disk yet.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.download_art).getVisibility());

        click(R.id.filters_art);
        // The download and unpacking finish off the main thread; the list fills once the pack is
        // ready.
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, editor.findViewById(R.id.download_art).getVisibility());
        // Tab 0 skips the tab click, because the Art list is already open.
        pick(0, 1);
        assertNotEquals(editor.mainBitmap, shown());

        click(R.id.filters_back_to_type);
        click(R.id.filters_halo);
        waitFor(() -> list().getAdapter() instanceof HaloFilterAdapter);
        // The downloaded pack is unpacked by file name into files/filters/halo.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "filters/halo/Flare.png").isFile());
    }

    /** The store downloads a LUT pack, sets its preference and reveals its tab in the editor; Use opens it. */
    @Test
    public void storeInstallsPack() throws Exception {
        served.put("/shop/season.zip", lutPackZip());
        openEditor();
        click(R.id.btn_filter);
        click(R.id.filter_shop);
        // The shop is built separately from the intent that the editor started.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(FilterShopActivity.class.getName(), next.getComponent().getClassName());
        Activity shop = Robolectric.buildActivity(FilterShopActivity.class, next).setup().get();

        // The row at index 10 is the one whose pack the server has at "/shop/season.zip".
        View seasonRow = ((android.view.ViewGroup) shop.findViewById(R.id.shop_list)).getChildAt(10);
        seasonRow.findViewById(R.id.shop_item_action).performClick();
        // The first tap downloads and installs the pack; the test waits until the editor shows its
        // tab.
        waitFor(() -> editor.findViewById(R.id.filters_season).getVisibility() == View.VISIBLE);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(shop).getInt("season", 0));

        // the installed pack's Use returns to the editor with that pack's filters open
        seasonRow.findViewById(R.id.shop_item_action).performClick();
        assertTrue(shop.isFinishing());
        // The two activities were built separately, so the shop's result is handed to the editor
        // by hand.
        shadowOf(editor).receiveResult(next, shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
        idle();
        pick(0, 1);
        // Blue 150 rounds to level 153 and is inverted to 102.
        assertEquals(255 - level(150), Color.blue(shown().getPixel(10, 20)));
    }

    /** The filtered image is applied and saved to the output path, then the share page opens. */
    @Test
    public void savesEditedImage() throws Exception {
        openEditor();
        Bitmap original = editor.mainBitmap;
        click(R.id.btn_filter);
        pick(R.id.filters_vintage, 1);
        click(R.id.sub_apply);
        // Both conditions are needed: mode turns 0, and mainBitmap is replaced by the applied
        // result.
        waitFor(() -> editor.mode == 0 && editor.mainBitmap != original);
        assertEquals(View.VISIBLE, editor.toolbar.getVisibility());

        click(R.id.edit_save);
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.briravo.base.common.ShareActivity", share.getComponent().getClassName());
        assertEquals(output.getPath(), share.getStringExtra("extra_output"));
        // The default true means the assertion passes only when the extra is actually set to
        // false.
        assertFalse(share.getBooleanExtra("enter_from_camera", true));
        assertEquals(output.getPath(), PreferenceManager.getDefaultSharedPreferences(editor).getString("edit_extra_output", null));

        Bitmap saved = BitmapFactory.decodeFile(output.getPath());
        int expected = PhotoProcessing.processImage(original.copy(Bitmap.Config.ARGB_8888, true), 1).getPixel(60, 45);
        int actual = saved.getPixel(60, 45);
        // A tolerance of 4 allows for JPEG loss in the saved file.
        assertEquals(Color.red(expected), Color.red(actual), 4);
        assertEquals(Color.blue(expected), Color.blue(actual), 4);
        // The sepia result has to pull blue at (60, 45) more than 40 below the original 150.
        assertTrue(Color.blue(original.getPixel(60, 45)) - Color.blue(actual) > 40);
    }

    /** A pack the server does not have: the error toast, and the download mark comes back. */
    @Test
    public void failedDownloadRestoresTab() throws Exception {
        openEditor();
        click(R.id.btn_filter);
        click(R.id.filters_art);
        // Nothing is served here, so the download gets a 404 and the editor shows the "error!"
        // toast.
        waitFor(() -> "error!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.download_art).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.filters_layout).getVisibility());
    }

    private void openEditor() {
        // A plain Activity is used to call start, and the intent it launches is then built as the
        // editor.
        Activity review = Robolectric.buildActivity(Activity.class).setup().get();
        iCameraEditorActivity.start(review, input.getPath(), output.getPath(), "single_image_to_edit");
        Intent intent = shadowOf(review).getNextStartedActivity();
        editor = Robolectric.buildActivity(iCameraEditorActivity.class, intent).setup().get();
        idle();
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    /** Opens the tab (if any) and taps filter entry position, waiting for its result on screen. */
    private void pick(int tab, int position) throws Exception {
        if (tab != 0) click(tab);
        Bitmap before = shown();
        list().findViewHolderForAdapterPosition(position).itemView.performClick();
        // The check compares references: a new Bitmap object on screen means the filter result was
        // drawn.
        waitFor(() -> shown() != before);
    }

    private RecyclerView list() {
        return editor.findViewById(R.id.filters_list);
    }

    private Bitmap shown() {
        return ((BitmapDrawable) editor.mainImage.getDrawable()).getBitmap();
    }

    private void touch(int action) {
        editor.touchOverlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }

    private static void idle() {
        // Runs the main-looper tasks that fall due within the next 50 ms of the looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 500 tries with a 10 ms sleep each, then checks once more so a timeout
        // fails with "timed out".
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", condition.call());
    }

    /** The 16-level LUT index of a channel value, as the LUT filter rounds it, back on 0–255. */
    private static int level(int value) {
        // Adding 127 before dividing by 255 rounds to the nearest of the 16 levels: 150 gives 2377
        // / 255 = 9, and 9 * 17 = 153.
        return (value * 15 + 127) / 255 * 17;
    }

    private static byte[] png(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    private static byte[] zip(Map<String, byte[]> entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                zip.write(entry.getValue());
            }
        }
        return bytes.toByteArray();
    }

    /** An art/halo pack: one half-transparent warm overlay image. */
    private static byte[] overlayZip(String name) throws Exception {
        Bitmap overlay = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Alpha 160 out of 255 lets part of the image show through while tinting it warm.
        overlay.eraseColor(Color.argb(160, 255, 200, 40));
        Map<String, byte[]> entries = new HashMap<>();
        entries.put(name + ".png", png(overlay));
        return zip(entries);
    }

    /** A store pack with one 16-level invert LUT (4 x 4 tiles of 16 x 16) and its preview. */
    private static byte[] lutPackZip() throws Exception {
        Bitmap lut = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int b = 0; b < 16; b++) {
            for (int r = 0; r < 16; r++) {
                for (int g = 0; g < 16; g++) {
                    // Blue picks the 16 x 16 tile (column b % 4, row b / 4), red runs across the
                    // tile and green down it, e.g. b = 9 is the tile at x 16, y 32; each colour is
                    // the inverted level.
                    lut.setPixel(b % 4 * 16 + r, b / 4 * 16 + g, Color.rgb(255 - r * 17, 255 - g * 17, 255 - b * 17));
                }
            }
        }
        Map<String, byte[]> entries = new HashMap<>();
        entries.put("filter/Invert.png", png(lut));
        entries.put("thumb/Invert.png", png(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        return zip(entries);
    }

    private static void unzip(byte[] zip, File folder) throws Exception {
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                // Entry names such as "filter/Invert.png" contain folders, so the parent folder is
                // created before the file is written.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // transferTo stops at the end of the current entry, so each file gets only its
                    // own bytes.
                    in.transferTo(out);
                }
            }
        }
    }
}
