/*
 * Debounced click handler for the top-bar prime entry: it broadcasts show_prime_view and logs two
 * analytics events, the first with gallery as its parameter.
 */
package com.briravo.image.singleselector;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.briravo.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

final class iCameraShowProductImageActivity$29
        implements View.OnClickListener
{
    iCameraShowProductImageActivity$29(iCameraShowProductImageActivity outer) {
        activity = outer;
    }

    @Override
    public final void onClick(View view)
    {
        if(System.currentTimeMillis() - activity.lastClickTime > 500L)
        {
            // Both outcomes of isPrimeApp send the same show_prime_view broadcast, so the package
            // name does not change what happens.
            if(PackageChecker.isPrimeApp(activity.getPackageName()))
            {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));
            } else
            {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));
            }
            MobclickAgent.onEvent(activity, "prime_entrance_para", "gallery");
            MobclickAgent.onEvent(activity, "topbar_preview_click_prime");
            // Only handled clicks update the timestamp that this handler shares with the
            // activity's other debounced buttons.
            activity.lastClickTime = System.currentTimeMillis();
        }
    }

    final iCameraShowProductImageActivity activity;
}
