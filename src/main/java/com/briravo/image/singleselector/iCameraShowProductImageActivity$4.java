/*
 * Album-button click handler with the same flow as the other album handler. After the 500 ms
 * debounce it logs gallery_click_album and then takes one of two routes. Either it stores a reload
 * request and exits, broadcasting reload_image_from_sdcard only when needReload or favoriteChanged
 * is set. Or it clears the request, opens the album through FavoriteStore and exits with an enter
 * animation.
 */
package com.briravo.image.singleselector;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.briravo.base.common.util.PackageChecker;
import com.briravo.image.singleselector.data.FavoriteStore;
import com.umeng.analytics.MobclickAgent;

final class iCameraShowProductImageActivity$4
        implements View.OnClickListener
{
    iCameraShowProductImageActivity$4(iCameraShowProductImageActivity outer){
        activity = outer;
    }

    @Override
    public final void onClick(View view)
    {
        if(System.currentTimeMillis() - activity.lastClickTime > 500L)
        {
            MobclickAgent.onEvent(activity, "gallery_click_album");
            // This preference chooses the exit route: true finishes with a reload request stored
            // in preferences, false opens the album before finishing.
            if(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_select_image_from_gallery", false))
            {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
                if(activity.needReload || activity.favoriteChanged == true)
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("reload_image_from_sdcard"));
                activity.finish();
                // overridePendingTransition must come right after finish; here the next screen
                // gets no enter animation and this one slides out.
                activity.overridePendingTransition(0, R.anim.activity_out);
            } else
            {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                FavoriteStore.openAlbum(activity, activity.albumConfig);
                activity.finish();
                // On this route only the enter animation is set, with 0 for the exit.
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
            if(PackageChecker.isFirstAdApp(activity.getPackageName()) || PackageChecker.isSecondAdApp(activity.getPackageName()) || PackageChecker.isThirdAdApp(activity.getPackageName()))
            {
                // Integer.valueOf throws NumberFormatException if the stored string is not
                // numeric, and nextInt throws for values below 1.
                int i = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(activity).getString("fb_show_interval_times", "1")).intValue();
                // The && chain stops at the first false test, so the two flags are read only when
                // the draw hits 0; with "4" stored, that is about one click in four.
                if(activity.random.nextInt(i) == 0 && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false) && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false))
                    MobclickAgent.onEvent(activity, "main_click_album");
            }
            activity.lastClickTime = System.currentTimeMillis();
        }
    }

    final iCameraShowProductImageActivity activity;
}
