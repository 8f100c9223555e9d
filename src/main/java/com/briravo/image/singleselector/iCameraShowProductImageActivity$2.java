/*
 * Click handler for the album button. A click counts only if at least 500 ms have passed since
 * activity.lastClickTime, a timestamp shared with the activity's other debounced buttons. A
 * handled click logs gallery_click_album and closes the activity by one of two routes, chosen by
 * the is_select_image_from_gallery preference. If that flag is set, it stores a reload request and
 * broadcasts reload_image_from_sdcard only when the activity saw changes; if not, it clears the
 * request and opens the album through FavoriteStore. For packages that PackageChecker matches, a
 * random draw paced by fb_show_interval_times may then log a second event.
 */
package com.briravo.image.singleselector;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.briravo.base.common.util.PackageChecker;
import com.briravo.image.singleselector.data.FavoriteStore;
import com.umeng.analytics.MobclickAgent;

final class iCameraShowProductImageActivity$2
        implements View.OnClickListener
{
    iCameraShowProductImageActivity$2(iCameraShowProductImageActivity outer) {
        activity = outer;
    }

    @Override
    public final void onClick(View view)
    {
        // Clicks too close to the last handled one are dropped; for example, a click at 1,300 ms
        // after a handled click at 1,000 ms does nothing.
        if(System.currentTimeMillis() - activity.lastClickTime > 500L)
        {
            MobclickAgent.onEvent(activity, "gallery_click_album");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            boolean flag = true;
            if(prefs.getBoolean("is_select_image_from_gallery", false))
            {
                // flag is still true at this point, so the reload request is stored as true.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_reload_image_from_sdcard", flag).apply();
                if(activity.needReload || activity.favoriteChanged)
                {
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("reload_image_from_sdcard"));
                }
                activity.finish();
                // overridePendingTransition must be called right after finish to apply to this
                // exit; 0 means the screen shown next gets no enter animation.
                activity.overridePendingTransition(0, R.anim.activity_out);
            } else
            {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                FavoriteStore.openAlbum(activity, activity.albumConfig);
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
            if(PackageChecker.isFirstAdApp(activity.getPackageName()) || PackageChecker.isSecondAdApp(activity.getPackageName()) || PackageChecker.isThirdAdApp(activity.getPackageName()))
            {
                // Integer.valueOf throws NumberFormatException if the stored string is not
                // numeric, and nextInt throws for values below 1; with the default "1" the draw is
                // always 0, so the check passes on every click.
                int i = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(activity).getString("fb_show_interval_times", "1")).intValue();
                if(activity.random.nextInt(i) == 0)
                {
                    SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    // flag is reused as the default for is_prime_month, so a missing value counts
                    // as false.
                    flag = false;
                    if(!sharedpreferences.getBoolean("is_remove_ad", false))
                    {
                        SharedPreferences primePrefs = PreferenceManager.getDefaultSharedPreferences(activity);
                        if(!primePrefs.getBoolean("is_prime_month", flag))
                            MobclickAgent.onEvent(activity, "main_click_album");
                    }
                }
            }
            // The timestamp is updated only for handled clicks, so ignored taps do not extend the
            // 500 ms window.
            activity.lastClickTime = System.currentTimeMillis();
        }
    }

    final iCameraShowProductImageActivity activity;
}
