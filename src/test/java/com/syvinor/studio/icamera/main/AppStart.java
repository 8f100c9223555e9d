/*
 * Launches the app the way a launcher would and walks it to its home screen, saving a PNG of each
 * screen on the way. The launcher activity is resolved from the package manager with a
 * MAIN/LAUNCHER intent, started, and its privacy_start button clicked. SettingsJobsTest.follow
 * then steps through started activities until MainActivity, whose labelled buttons open Settings,
 * camera and gallery in turn. tap and save are package-visible helpers, and save idles the looper
 * first so each picture reflects settled state.
 */
package com.syvinor.studio.icamera.main;

import static com.syvinor.studio.icamera.main.ui.SettingsJobsTest.follow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the manifest's launcher activity as the launcher does,
 * follows the app to its home screen, opens Settings from there and saves a picture of each screen
 * under target/screens/, on a phone-size screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    public void startReachesHome() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.syvinor.iphone12.camera.ios14.icamera");
        // Takes the first matching activity's class name; get(0) throws if the manifest declares
        // no launcher activity for this package.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity privacy = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch)
                .setup().get();
        save(privacy, "1-privacy");

        privacy.findViewById(R.id.privacy_start).performClick();
        // Two follow steps are needed from the privacy screen; the assertion pins that the second
        // lands on MainActivity.
        Activity home = follow(follow(privacy));
        assertEquals(MainActivity.class, home.getClass());
        shadowOf(Looper.getMainLooper()).idle();
        save(home, "2-home");

        // Each button is tapped on the same home activity, and follow returns the screen that tap
        // started.
        save(follow(tap(home, R.string.home_setting)), "3-settings");
        save(follow(tap(home, R.string.home_camera)), "4-camera");
        save(follow(tap(home, R.string.home_gallery)), "5-gallery");
    }

    /** Taps the home button with the given label and lets the app act on it. */
    static Activity tap(Activity home, int label) {
        // Compares each child's text to the label's string and clicks every match; every child is
        // cast to Button, so a child of another type throws ClassCastException.
        ViewGroup buttons = home.findViewById(R.id.home_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(home.getString(label))) {
                buttons.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static void save(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Clamped to 1 because createBitmap rejects zero sizes, which a decor view reports before
        // it has been laid out.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the pictures land under target/screens of the working directory;
        // mkdirs does nothing when it already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
