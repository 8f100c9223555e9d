/*
 * Exercises the feedback screen, reached through Settings, against a JDK HttpServer on a free
 * loopback port. The server's two handlers record the posted body and the reply query in volatile
 * fields that the test thread reads after polling. The server address is published as the
 * feedback.server property before each test and removed after it. awaitMessages lets background
 * work finish by sleeping and idling the main looper until the chat list fills.
 */
package com.syvinor.studio.icamera.main.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.briravo.image.singleselector.MediaStoreFake;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.ui.SettingsJobsTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The feedback screen from the start (home → Settings → Feedback) against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {

    private HttpServer server;
    /**
     * volatile because the server's handler threads write these while the test thread reads them.
     */
    private volatile String posted;
    private volatile String replyQuery;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the OS choose a free port, read back through getAddress when the property is
        // set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/web_feedback_wallpaper/feedback/insertdb_back.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    byte[] buffer = new byte[4096];
                    // Copies the body until read returns -1 (or 0), so posted holds the whole
                    // request as UTF-8.
                    for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                }
                posted = body.toString("UTF-8");
                answer(exchange, "ok");
            }
        });
        server.createContext("/web_feedback_wallpaper/feedback/getreply.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                replyQuery = exchange.getRequestURI().getQuery();
                // Answers with one reply whose time, 1700000000000, repliesAreShown later expects
                // to find cached in preferences.
                answer(exchange, "[{\"content\":\"Thanks, fixed in the next version\",\"time\":1700000000000}]");
            }
        });
        server.start();
        // The tests rely on this property, set with the port chosen above, to point the screen at
        // this server.
        System.setProperty("feedback.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // stop(0) shuts down without waiting for open exchanges; clearing the property keeps later
        // tests from reaching a stopped server.
        server.stop(0);
        System.clearProperty("feedback.server");
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        // The length is sent up front, so the body must be exactly bytes.length.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Taps the middle of the view through its window, as a finger would. */
    private static void tap(View view) {
        // Converts the view's centre to window coordinates and sends DOWN then UP 10 ms apart
        // through the root view, so touch routing and the view's clickable state decide the
        // outcome, unlike performClick.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity openFeedback() {
        Activity settings = SettingsJobsTest.openSettings();
        SettingsJobsTest.clickRow(settings, "preference_feedback");
        return SettingsJobsTest.follow(settings);
    }

    /** Lets the screen's worker threads and the main looper run until the chat list has n entries. */
    private static ListView awaitMessages(Activity feedback, int n) throws InterruptedException {
        ListView list = feedback.findViewById(R.id.feedback_lv_message);
        // Polls at most 100 times at 50 ms, about 5 s, and returns even if fewer than n entries
        // arrived; callers assert the count themselves.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < n; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void submitPostsTheFeedbackAndListsIt() throws Exception {
        Activity feedback = openFeedback();
        // Replacing the 30 NUL chars of a fresh array repeats "\nand too dense" 30 times, giving a
        // long multi-line message.
        String message = "The grid is too bright" + new String(new char[30]).replace("\0", "\nand too dense");
        ((EditText) feedback.findViewById(R.id.feedback_et_message)).setText(message);
        ((EditText) feedback.findViewById(R.id.feedback_et_address)).setText("me@example.com");
        assertTrue(feedback.findViewById(R.id.feedback_btn_submit).isClickable());
        feedback.findViewById(R.id.feedback_rl_addimage).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The fake must be installed before the insert so the picked Uri has a row with _data; the
        // stream registered next supplies an 8x8 JPEG for that Uri.
        MediaStoreFake.install();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, "/storage/emulated/0/Pictures/Screenshot_20240101_120000_Camera.jpg");
        Uri picture = feedback.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(feedback.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
        // Delivers the pick result; the screenshot name sent later is the last segment of the
        // _data path.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
        View name = feedback.findViewById(R.id.feedback_tv_image_name);
        // The label (first child of the name's parent) must end at or before the file name's left
        // edge.
        assertTrue("the file name covers the label", ((ViewGroup) name.getParent()).getChildAt(0).getRight() <= name.getLeft());
        tap(feedback.findViewById(R.id.feedback_btn_submit));
        ListView list = awaitMessages(feedback, 1);

        JSONObject sent = new JSONObject(posted);
        assertEquals(message, sent.getString("content"));
        assertEquals("me@example.com", sent.getString("email"));
        assertEquals(FeedbackUtils.getUid(), sent.getString("uid"));
        assertEquals("1.4", sent.getString("product_version"));
        assertEquals("Screenshot_20240101_120000_Camera.jpg", sent.getString("screenshot"));
        assertTrue(sent.getString("image").length() > 0);
        assertEquals(message, ((ChatMessage) list.getAdapter().getItem(0)).content);
        assertEquals(feedback.getString(R.string.feedback_succeed), ShadowToast.getTextOfLatestToast());
        // A successful send leaves the content_cache draft as an empty string, not absent.
        assertEquals("", feedback.getSharedPreferences("cache", Context.MODE_PRIVATE).getString("content_cache", null));
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        Activity feedback = openFeedback();
        // With no text the button is not clickable; performClick still runs, and awaitMessages
        // then waits its full 5 s before both checks expect nothing sent.
        assertFalse(feedback.findViewById(R.id.feedback_btn_submit).isClickable());
        feedback.findViewById(R.id.feedback_btn_submit).performClick();
        ListView list = awaitMessages(feedback, 1);
        assertNull(posted);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void repliesAreShown() throws Exception {
        Activity feedback = openFeedback();
        // Opening the screen starts GetFeedBackService; Robolectric only records that start, so
        // the test creates the service itself.
        assertEquals(GetFeedBackService.class.getName(), shadowOf(feedback).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(GetFeedBackService.class).create();
        ListView list = awaitMessages(feedback, 1);

        // The first fetch asks with time=0; the reply is listed with type 1 and its time becomes
        // the cached time.
        assertTrue(replyQuery.endsWith("&time=0"));
        ChatMessage reply = (ChatMessage) list.getAdapter().getItem(0);
        assertEquals("Thanks, fixed in the next version", reply.content);
        assertEquals(1, reply.type);
        assertEquals(1700000000000L, feedback.getSharedPreferences("cache", Context.MODE_PRIVATE).getLong("time", 0));
    }
}
