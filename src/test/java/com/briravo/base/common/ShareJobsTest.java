/*
 * Robolectric tests drive the share screen the way the camera opens it after saving a photo. Each
 * test builds the activity with an output path and a from-camera flag, idles the paused main
 * looper, taps views, and checks the intents it starts, its toasts and the local broadcasts it
 * sends. A receiver registered before each test records the actions of four local broadcasts, in
 * arrival order, into a list the tests compare against. The public static helpers photo and await
 * are also usable from other test classes; await polls a condition while advancing the main
 * looper, for work the screen finishes off the main thread.
 */
package com.briravo.base.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briravo.base.common.imageanim.PicViewActivity;
import com.briravo.image.singleselector.MediaStoreFake;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.ui.ReviewJobsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Share page jobs, started as the photo review's save starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobsTest {
    /**
     * Robolectric's application context, shared by the setup and every test in this class.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Holds broadcast actions in arrival order. JUnit 4 makes a new instance for each test, so
     * every test starts with an empty list.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void listen() {
        // Installs the fake media store before any activity is built; the share test later reads
        // back the row the share flow gave the photo.
        MediaStoreFake.install();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"receiver_finish", "start_main_activity", "show_prime_view", "show_coin_system_view"}) {
            filter.addAction(action);
        }
        // Only the four actions in the filter reach the list, so any other local broadcast the
        // page sends is ignored by these assertions.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    /**
     * The 400 reappears as the bitmap width the zoomed viewer is checked against.
     */
    public static File photo() throws Exception {
        return ReviewJobsTest.photo(400, 300, 1);
    }

    /** Waits for work on background threads, running the main looper meanwhile. */
    public static void await(Callable<Boolean> done) throws Exception {
        // At most 500 rounds of 10 ms looper time plus 10 ms real sleep, so about 5 s of wall
        // clock. The sleep lets background threads progress, and idleFor runs whatever they posted
        // back to the main thread.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Fails the test if the condition never became true within the rounds.
        assertTrue(done.call());
    }

    private ShareActivity open(String path) {
        // The last test shows that, without the output extra, the path is read from a preference
        // instead.
        Intent intent = new Intent(app, ShareActivity.class).putExtra("extra_output", path).putExtra("enter_from_camera", true);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Runs tasks posted during create and resume, so views are bound before the test touches
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tap(ShareActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Lets any work the click posted run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void previewOpensZoomedView() throws Exception {
        final String path = photo().getPath();
        final ShareActivity activity = open(path);
        final ImageView preview = activity.findViewById(R.id.profile_image);
        // The preview is loaded asynchronously, so a plain idle is not enough.
        await(() -> preview.getDrawable() != null);
        // getCreatedFromResId reports the resource the drawable was inflated from, here the
        // back-to-camera selector, with the from-camera extra set.
        assertEquals(R.drawable.selector_share_back_to_camera,
                shadowOf(((ImageView) activity.findViewById(R.id.back_to_home)).getDrawable()).getCreatedFromResId());
        // the interstitial's loading dialog closes through an AsyncTask once the ad has no fill
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With no ad filled, nothing is added to the ad container.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_layout)).getChildCount());

        tap(activity, R.id.profile_image);
        // getNextStartedActivity pops the intent, so each call returns a newer one or null.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(path, view.getStringExtra("image_file"));
        assertNotNull(view.getParcelableExtra("rect", Rect.class));
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getSerializableExtra("scaleType"));

        PicViewActivity picView = Robolectric.buildActivity(PicViewActivity.class, view).setup().get();
        // A second of looper time lets the viewer's enter animation run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup root = (ViewGroup) picView.findViewById(android.R.id.content);
        // The zoom image is the first child of the first child of the content frame.
        ImageView zoom = (ImageView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        // 400 is the width photo() gave the saved bitmap, so the viewer loaded the same file at
        // full width.
        assertEquals(400, ((BitmapDrawable) zoom.getDrawable()).getBitmap().getWidth());
        // The intent asked for CENTER_CROP, but the live zoom view runs in MATRIX mode.
        assertEquals(ImageView.ScaleType.MATRIX, zoom.getScaleType());
        picView.onBackPressed();
        // Back plays an exit animation first; only after it does the activity finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(picView.isFinishing());
    }

    @Test
    public void homeMakeAgainAndBackLeaveThePage() throws Exception {
        String path = photo().getPath();
        // The notification flag is set before the page opens; the expected broadcasts below hold
        // with it set.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification", true).apply();
        ShareActivity home = open(path);
        tap(home, R.id.back_to_home);
        assertTrue(home.isFinishing());
        // Home sends finish first, then the request to start the main screen, in that order.
        assertEquals(Arrays.asList("receiver_finish", "start_main_activity"), broadcasts);

        // The receiver keeps recording across rounds, so the list is cleared before each new page.
        broadcasts.clear();
        ShareActivity again = open(path);
        tap(again, R.id.make_again);
        assertTrue(again.isFinishing());
        assertEquals(Arrays.asList("receiver_finish", "start_main_activity"), broadcasts);

        broadcasts.clear();
        ShareActivity back = open(path);
        tap(back, R.id.back_up);
        assertTrue(back.isFinishing());
        // Back closes the page without any broadcast.
        assertTrue(broadcasts.isEmpty());
    }

    @Test
    public void shareToInstalledAppElseToast() throws Exception {
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Share");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(instagram, send);

        String path = photo().getPath();
        final ShareActivity activity = open(path);
        // The page checks for the installed app off the main thread and records the result in this
        // field.
        await(() -> activity.instagramInstalled);
        tap(activity, R.id.instagram);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The send intent is wrapped in a chooser; the real intent rides in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("com.instagram.android", share.getPackage());
        assertEquals("image/*", share.getType());
        // The stream is a MediaStore content URI ending in row id 1, the id the fake store gave
        // this photo.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString());
        assertEquals("1", MediaStoreFake.row(path).getAsString("_id"));

        Thread.sleep(501); // the page ignores taps within 500 ms (wall clock) of the last one
        tap(activity, R.id.twitter);
        // No activity is registered for the second target, so it shows a toast and starts nothing.
        assertEquals("You have not installed this app", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void removeAdAsksForPrimeUnlessAlreadyPaid() throws Exception {
        ShareActivity activity = open(photo().getPath());
        tap(activity, R.id.remove_ad);
        // An unpaid user gets exactly one request for the prime view, while the prime and coin
        // layouts stay hidden.
        assertEquals(Arrays.asList("show_prime_view"), broadcasts);
        assertEquals(View.GONE, activity.findViewById(R.id.prime).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.coin_layout).getVisibility());

        // Once the paid flag is set, the same tap only shows a toast.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_remove_ad", true).apply();
        tap(activity, R.id.remove_ad);
        assertEquals("You are prime user, thanks", ShadowToast.getTextOfLatestToast());
        // Still one entry: the second tap broadcast nothing.
        assertEquals(1, broadcasts.size());
    }

    @Test
    public void editorOutputComesFromThePreferenceWithoutExtra() throws Exception {
        String path = photo().getPath();
        // The intent below carries no extras, so the page has to take its path from this
        // preference.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("edit_extra_output", path).apply();
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class)).setup().get();
        tap(activity, R.id.profile_image);
        assertEquals(path, shadowOf(activity).getNextStartedActivity().getStringExtra("image_file"));
    }
}
