/*
 * Drives the app's launch and home screen under Robolectric: the application's shared state and
 * the splash hop, the first-run consent links and their saved flag, the permission-denial dialogs,
 * and the home screen's native-ad, loading-dialog, exit and resume-count flows. setUp resets the
 * ad manager's static counter and dialogs by reflection so that one test's resume count or
 * leftover dialog cannot leak into the next. The helpers grant the three permissions before
 * building the home screen, so no request dialog gets in the way. They also drain the main looper
 * so that posted work has run before each assertion.
 */
package com.syvinor.studio.icamera.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.briravo.base.common.util.AppState;
import com.facebook.ads.NativeAd;
import com.syvinor.iCamera.ads.Constants;
import com.syvinor.iCamera.ads.iManager;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.privacy.HelpActivity;
import com.syvinor.studio.icamera.main.privacy.PrivacyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** Start-up, first-run consent, permissions and the home screen's ad flows. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The three runtime permissions the home screen asks for; granting all of them up front lets
     * home() build MainActivity without a denial dialog.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // iManager keeps count and mDialog as private statics that outlive a single test. Zeroing
        // the count and clearing both dialogs here lets the resume test count from zero and lets
        // adDialog() see only a dialog made in the current test.
        setStatic(iManager.class, "count", 0);
        setStatic(iManager.class, "mDialog", null);
        iManager.progressDialog = null;
    }

    /**
     * Writes a static field, private or not, through reflection; null clears a reference, and a
     * boxed 0 is unwrapped into an int field.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Builds a created, started and resumed MainActivity with every permission already granted. It
     * then drains the main looper so work posted during start-up, such as the rate dialog, has run
     * before the test looks.
     */
    private MainActivity home() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return home;
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper; delayed tasks stay queued, which is
        // why the exit test advances the clock with idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, letting AsyncTask work finish between. */
    private static boolean idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Gives up after at most 100 rounds of 20 ms, about 2 s in all, and returns whatever the
        // condition reads last, so the caller asserts on that result.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    private static Dialog adDialog() throws Exception {
        // The ad manager's private static dialog; null means no full-screen ad flow has shown its
        // loading dialog since setUp cleared it.
        Field field = iManager.class.getDeclaredField("mDialog");
        field.setAccessible(true);
        return (Dialog) field.get(null);
    }

    @Test
    public void startupSetsAppStateAndSplashOpensHome() {
        // By the time any test runs, the custom application object has already published itself
        // and its package name into AppState.
        assertTrue(app instanceof iCameraApplication);
        assertEquals(app, AppState.appContext);
        assertEquals("com.syvinor.iphone12.camera.ios14.icamera", AppState.packageName);
        // Splash forwards straight to the home screen and finishes itself during setup.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunConsentLinksTermsAndPrivacyThenStaysDone() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView text = privacy.findViewById(R.id.privacy_text);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        // Exactly two clickable spans are expected, and the first must cover exactly the
        // terms-of-service string.
        assertEquals(2, links.length);
        String terms = privacy.getString(R.string.teams_service_text);
        assertEquals(terms, spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());

        // The terms link starts HelpActivity with selector 206. Feeding that same intent to a real
        // HelpActivity checks that the selector makes its WebView load the bundled terms page.
        links[0].onClick(text);
        Intent help = shadowOf(privacy).getNextStartedActivity();
        assertEquals(206, help.getIntExtra("switch_webview_select", 0));
        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        WebView web = helpActivity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/x_terms.html", shadowOf(web).getLastLoadedUrl());
        // The second link asks for selector 205 instead.
        links[1].onClick(text);
        assertEquals(205, shadowOf(privacy).getNextStartedActivity().getIntExtra("switch_webview_select", 0));

        // The start button clears IsFirstRunWelcome in the AppStartFirstActions prefs and moves on
        // to Splash.
        privacy.findViewById(R.id.privacy_start).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("AppStartFirstActions", 0).getBoolean("IsFirstRunWelcome", true));

        // Only create() runs here: with the flag already cleared, PrivacyActivity redirects to
        // Splash and finishes inside onCreate.
        PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class).create().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void deniedPermissionsAskAgainOrLeadToSettings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // With nothing granted, setup() alone makes the home screen request permissions.
        assertNotNull(shadowOf(home).getLastRequestedPermission());
        int[] denied = {PackageManager.PERMISSION_DENIED};
        String[] camera = {Manifest.permission.CAMERA};

        // The system would still ask: the dialog offers to ask again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // The denial result is delivered by hand with request code 200. While a rationale is still
        // allowed, the handler shows its ask-again dialog.
        home.onRequestPermissionsResult(200, camera, denied);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        Object firstRequest = shadowOf(home).getLastRequestedPermission();
        ask.findViewById(R.id.grant_button).performClick();
        assertFalse(ask.isShowing());
        // A different request object shows that the grant button asked the system a second time.
        assertNotSame(firstRequest, shadowOf(home).getLastRequestedPermission());

        // "Don't ask again": only the app's settings page is left.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        home.onRequestPermissionsResult(200, camera, denied);
        Dialog settings = ShadowDialog.getLatestDialog();
        // With the rationale off, the same dialog layout comes back with its button relabelled for
        // settings.
        assertEquals("Go to Setting", ((Button) settings.findViewById(R.id.grant_button)).getText().toString());
        settings.findViewById(R.id.grant_button).performClick();
        // The click opens this package's details page in system settings but leaves the dialog up,
        // because nothing has been granted yet.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", page.getAction());
        assertEquals("package:" + home.getPackageName(), page.getDataString());
        assertTrue(settings.isShowing());

        // Granting and then resuming is what closes the settings dialog, so the permission check
        // has to run on resume.
        shadowOf(app).grantPermissions(PERMISSIONS);
        controller.pause().resume();
        assertFalse(settings.isShowing());
    }

    @Test
    public void nativeAdFallsBackEmptyAndItsLayoutBinds() {
        MainActivity home = home();
        ViewGroup container = home.findViewById(R.id.rl_native_main);
        // The native-ad container starts out empty.
        assertEquals(0, container.getChildCount());
        // Inflating a NativeAd that never loaded still adds exactly one view. Its call-to-action
        // is INVISIBLE rather than GONE, so the button keeps its layout space.
        iManager.inflateAd(home, new NativeAd(home, "placement"));
        assertEquals(1, container.getChildCount());
        View cta = container.findViewById(R.id.native_ad_call_to_action);
        assertEquals(View.INVISIBLE, cta.getVisibility());
    }

    @Test
    public void openButtonsGoThroughTheLoadingDialogOrStraightOffline() {
        MainActivity home = home();
        // Online, the gallery button first shows the loading progress dialog. One idle later, the
        // dialog is dismissed and nulled, and the single-image picker starts.
        home.OpenGallery(null);
        assertTrue(iManager.progressDialog.isShowing());
        idle();
        assertNull(iManager.progressDialog);
        assertEquals("com.briravo.image.singleselector.iCameraImageProductActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Offline, no ad is asked for and no dialog shows.
        shadowOf((ConnectivityManager) home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        home.OpenCamera(null);
        assertNull(iManager.progressDialog);
        assertFalse(home.isFinishing());
    }

    @Test
    public void fullAdShowsLoadingThenCloses() throws Exception {
        MainActivity home = home();
        // After the looper runs, the ads button has created the manager's static loading dialog.
        // The test waits for that dialog to hide itself and expects no activity to have been
        // started.
        home.OpenAds(null);
        idle();
        Dialog loading = adDialog();
        assertNotNull(loading);
        assertTrue(idleUntil(() -> !loading.isShowing()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backShowsExitViewThenFinishes() {
        MainActivity home = home();
        // The first back press only shows the exit overlay. The finish is posted with a delay, so
        // a plain idle() leaves the activity open, and advancing the clock by 2000 ms fires it.
        home.onBackPressed();
        idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_exit).getVisibility());
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(home.isFinishing());
    }

    @Test
    public void returningHomeRatesFirstThenShowsTheAdOnItsCount() throws Exception {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The first resume after setup shows the rate dialog rather than an ad, and the dialog
        // must be dismissed before cycling.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        android.app.AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        rate.dismiss();
        // Each pass is one more return home through the full stop/restart path. Starting at 2
        // counts the setup resume as the first, so the loop ends with FIRST_SHOW resumes in all.
        // For example, with FIRST_SHOW at 3 there are two passes, and the ad dialog must stay null
        // before each one.
        for (int resume = 2; resume <= Constants.FIRST_SHOW; resume++) {
            assertNull(adDialog());
            controller.pause().stop().restart().start().resume();
        }
        idle();
        assertNotNull(adDialog());
    }
}
