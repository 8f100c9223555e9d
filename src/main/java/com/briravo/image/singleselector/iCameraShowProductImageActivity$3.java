/*
 * Debounced click handler that leaves this screen by a route chosen from the notification
 * preference. When that flag is set, it broadcasts finish_activity, finishes with the exit
 * animation, and then broadcasts start_main_activity. Otherwise it finishes the same way but does
 * not start the main screen.
 */
package com.briravo.image.singleselector;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.briravo.base.common.util.PackageChecker;

final class iCameraShowProductImageActivity$3
        implements View.OnClickListener
{
    iCameraShowProductImageActivity$3(iCameraShowProductImageActivity outer){
        activity = outer;
    }

    @Override
    public final void onClick(View view)
    {
        if(System.currentTimeMillis() - activity.lastClickTime > 500L)
        {
            if(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("notification", false))
            {
                // The finish_activity broadcast goes out before this activity finishes, and
                // start_main_activity is sent only after the exit transition has been set.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("finish_activity"));
                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_out);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("start_main_activity"));
            } else
            {
                if(PackageChecker.isFirstAdApp(activity.getPackageName()) || PackageChecker.isSecondAdApp(activity.getPackageName()) || PackageChecker.isThirdAdApp(activity.getPackageName()))
                {
                    // Integer.valueOf throws NumberFormatException if the stored string is not
                    // numeric, and nextInt throws for values below 1; with the default "1" the
                    // draw is always 0.
                    int i = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(activity).getString("fb_show_interval_times", "1")).intValue();
                    // The prime flag is read here but its value is not used.
                    if(activity.random.nextInt(i) == 0 && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_remove_ad", false))
                        PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_prime_month", false);
                }
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("finish_activity"));
                activity.finish();
                // overridePendingTransition must follow finish directly to apply to this exit.
                activity.overridePendingTransition(0, R.anim.activity_out);
            }
            // The timestamp is set after either route, so a second tap within 500 ms is ignored
            // while the screen closes.
            activity.lastClickTime = System.currentTimeMillis();
        }
    }

    final iCameraShowProductImageActivity activity;
}
