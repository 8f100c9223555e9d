/*
 * Drives the settings screen the way a user reaches it, from the home screen's Settings button.
 * Each test checks that a preference row writes its shared preference, updates its summary or
 * fires its side effect: the collage-mode lock, quality picking among camera sizes, the 4K
 * warning, the save-folder dialog, reminder jobs, sticker deletion, reset, rate, share, feedback
 * and privacy. follow turns the last started intent into a real activity, and row looks
 * preferences up in the fragment held in android.R.id.content. Every click helper drains the main
 * looper afterwards, so dialogs and preference writes are visible to the asserts.
 */
package com.syvinor.studio.icamera.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.briravo.base.common.util.AppState;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.effect.data.EffectStorage;
import com.syvinor.studio.icamera.main.feedback.iCameraFeedBackMoreActivity;
import com.syvinor.studio.icamera.main.privacy.PrivacyDetailActivity;
import com.syvinor.studio.icamera.main.service.NotificationJobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * Robolectric gives each test a fresh application, so preferences and jobs written in one test
 * start empty in the next.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /** Home → Settings button → the settings screen, as the app gets there. */
    public static Activity openSettings() {
        // Permissions are granted first so the home screen opens without a request dialog. The
        // Settings button is found by its label among home_buttons, and the cast fails if any
        // child there is not a Button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup buttons = home.findViewById(R.id.home_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals("Settings")) button.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return follow(home);
    }

    /** Starts the activity that the given one asked for, as the system would. */
    public static Activity follow(Activity from) {
        // Takes the next start intent off the shadow's queue, so each start can be followed only
        // once. A missing start fails with the source activity's name.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        try {
            // The class is resolved by name from the intent's component, and the full lifecycle
            // runs with that same intent.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Preference row(Activity settings, String key) {
        // The settings activity hosts a PreferenceFragment in its content view; findPreference
        // returns null for an unknown key.
        return ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content)).findPreference(key);
    }

    /** Taps the settings row of the preference with this key. */
    public static void clickRow(Activity settings, String key) {
        // Preference rows render in android.R.id.list, whose adapter items are the Preference
        // objects themselves, so the row is matched by equality with the one row() found.
        clickItem((ListView) settings.findViewById(android.R.id.list), row(settings, key));
    }

    /** Taps the item that shows item in the first list under root. */
    static void clickItem(View root, Object item) {
        // Items are matched with equals, so plain strings match folder or pack names. Every
        // matching item gets clicked, and nothing is clicked when none match.
        ListView list = findList(root);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).equals(item)) list.performItemClick(adapter.getView(i, null, list), i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A depth-first search that returns the first ListView in child order, or null when the tree
     * holds none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /**
     * which is a DialogInterface.BUTTON_* constant, and the dialog must be an AlertDialog for the
     * cast.
     */
    static void clickButton(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void chooseInList(int index) {
        // Clicks the item at index in the newest AlertDialog's list, which is where list
        // preferences show their choices.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homeOpensSettings() {
        Activity settings = openSettings();
        assertEquals(iCameraSettingsActivity.class, settings.getClass());
    }

    @Test
    public void listsAndSwitchesWritePrefsAndSummaries() {
        Activity settings = openSettings();
        clickRow(settings, "preference_grid");
        // Index 1 of the grid choices stores preference_grid_3x3, shown as 3x3. One tap on the
        // switch row then stores true for shutter sound.
        chooseInList(1);
        assertEquals("preference_grid_3x3", prefs().getString("preference_grid", null));
        assertEquals("3x3", row(settings, "preference_grid").getSummary());
        clickRow(settings, "preference_shutter_sound");
        assertTrue(prefs().getBoolean("preference_shutter_sound", false));
    }

    @Test
    public void photoResolutionIsChosenAndLockedInCollageMode() {
        Activity settings = openSettings();
        // Medium is the summary before any choice is made, and index 0 picks high.
        assertEquals("Medium", row(settings, "rear_camera_resolution").getSummary());
        clickRow(settings, "rear_camera_resolution");
        chooseInList(0);
        assertEquals("rear_camera_quality_high", prefs().getString("rear_camera_resolution", null));
        assertEquals("High", row(settings, "rear_camera_resolution").getSummary());

        // Opened with isCollageMode, the settings screen disables both the rear and front
        // resolution rows.
        Intent fromCamera = new Intent(settings, iCameraSettingsActivity.class).putExtra("isCollageMode", true);
        Activity collage = Robolectric.buildActivity(iCameraSettingsActivity.class, fromCamera).setup().get();
        assertFalse(row(collage, "rear_camera_resolution").isEnabled());
        assertFalse(row(collage, "front_camera_resolution").isEnabled());
    }

    @Test
    public void qualityPickersTakeLargestMiddleAndSmallestAboveScreenWidth() {
        // The Camera is opened only so Size objects can be constructed.
        Camera camera = Camera.open();
        // Robolectric's screen is 320 px wide, so 240 is below the minimum.
        java.util.List<Camera.Size> sizes = Arrays.asList(camera.new Size(640, 480), camera.new Size(3840, 2160),
                camera.new Size(320, 240), camera.new Size(1920, 1080), camera.new Size(1280, 720));
        // Once 240 is left out, the remaining heights are 480, 720, 1080 and 2160. High gives
        // 2160, low gives 480, and medium is expected to give 1080, the upper middle of those
        // four.
        assertEquals(2160, SettingsFragment.pickHighQuality(sizes).height);
        assertEquals(480, SettingsFragment.pickLowQuality(sizes).height);
        assertEquals(1080, SettingsFragment.pickMediumQuality(sizes).height);
    }

    @Test
    public void videoSizeWith4kWarnsAndMarksTheChoice() {
        // With the 4K flag stored before opening, UHD sits at index 0 of the video choices, and
        // VGA is the starting summary. Picking UHD shows the warning toast and sets both the
        // change_rear_video_size pref and the static videoSizeChanged.
        prefs().edit().putBoolean("is_support_4k_record", true).commit();
        Activity settings = openSettings();
        assertEquals("VGA 640x480", row(settings, "rear_camera_video_size").getSummary());
        clickRow(settings, "rear_camera_video_size");
        chooseInList(0);
        assertEquals("video_size_uhd", prefs().getString("rear_camera_video_size", null));
        assertEquals("UHD 4K, 3840x2160", row(settings, "rear_camera_video_size").getSummary());
        assertEquals("4K video need phone support, it may fail in some cases", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("change_rear_video_size", false));
        assertTrue(iCameraApplication.videoSizeChanged);
    }

    @Test
    public void saveFolderIsChosenInTheFolderDialog() {
        // The folder must exist before the dialog lists DCIM's children. The clicks walk into DCIM
        // and then Camera, OK saves that path, and AppState then reports that the system camera
        // folder is in use.
        File cameraFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        cameraFolder.mkdirs();
        Activity settings = openSettings();
        clickRow(settings, "preference_save_location");
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickItem(dialog.getWindow().getDecorView(), "DCIM");
        clickItem(dialog.getWindow().getDecorView(), "Camera");
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(cameraFolder.getPath(), prefs().getString("preference_save_location", null));
        assertTrue(AppState.useSystemCameraFolder());
    }

    @Test
    public void pushSwitchSchedulesAndCancelsTheReminder() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Activity settings = openSettings();
        // Switching push on schedules one pending job, and running the job service by hand posts
        // exactly one notification. Switching it off again cancels the job.
        clickRow(settings, "preference_notification_push");
        assertEquals(1, scheduler.getAllPendingJobs().size());
        Robolectric.buildService(NotificationJobService.class).create().get().onStartJob(null);
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        clickRow(settings, "preference_notification_push");
        assertEquals(0, scheduler.getAllPendingJobs().size());
    }

    @Test
    public void manageStickersDeletesTheChosenPack() {
        // The emoji tab unpacks its pack beside the camera's effect folders.
        File pack = new File(EffectStorage.getRootPath(), "emojis");
        pack.mkdirs();
        EffectStorage.getEffectDirPath();
        Activity settings = openSettings();
        clickRow(settings, "preference_manage_sticker_res");
        Activity manage = follow(settings);
        ListView list = manage.findViewById(R.id.sticker_list);
        // Tapping the pack by name asks for confirmation, and the positive button deletes its
        // folder and empties the list.
        clickItem(list, "emojis");
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(pack.exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void resetClearsSettingsStopsPushAndRestartsTheCamera() {
        // A one-element array, so the anonymous receiver can set a flag the test reads afterwards.
        final boolean[] restart = {false};
        Activity settings = openSettings();
        LocalBroadcastManager.getInstance(settings).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                restart[0] = true;
            }
        }, new IntentFilter("restart_main_activity"));
        // Push is switched on first, so reset has a stored key to remove and a job to cancel.
        clickRow(settings, "preference_notification_push");
        clickRow(settings, "preference_reset");
        clickButton(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // After reset, show_permission_dialog reads false even though the fallback is true, so
        // reset must write it explicitly rather than just clearing it. Reset also broadcasts
        // restart_main_activity and finishes the settings screen.
        assertFalse(prefs().contains("preference_notification_push"));
        assertFalse(prefs().getBoolean("show_permission_dialog", true));
        assertEquals(0, ((JobScheduler) settings.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size());
        assertTrue(restart[0]);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rateWithNoStoreEndsInTheToast() {
        Activity settings = openSettings();
        // checkActivities(true) makes starting an intent that no activity can handle throw, as on
        // a device with no store. The rate dialog then shows its toast and closes itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickRow(settings, "preference_rate");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate).performClick();
        assertEquals("No app store found.", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shareSendsTheAppText() {
        Activity settings = openSettings();
        clickRow(settings, "preference_share");
        // Share wraps an ACTION_SEND carrying the share message inside a chooser.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(settings.getString(R.string.preference_share_message), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackOpensTheFeedbackScreen() {
        Activity settings = openSettings();
        // follow builds whatever the row started, which must be the feedback screen.
        clickRow(settings, "preference_feedback");
        assertEquals(iCameraFeedBackMoreActivity.class, follow(settings).getClass());
    }

    @Test
    public void privacyPolicyOpensThePolicy() {
        Activity settings = openSettings();
        // The privacy row must start the policy detail screen, checked the same way through
        // follow.
        clickRow(settings, "preference_privacy_policy");
        assertEquals(PrivacyDetailActivity.class, follow(settings).getClass());
    }
}
