/*
 * Click handler for the preview banner's prime button: it broadcasts show_prime_view and logs
 * banner_preview_click_prime. Unlike the top-bar handlers it has no 500 ms debounce, so every
 * click is handled.
 */
package com.briravo.image.singleselector;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.briravo.base.common.util.PackageChecker;
import com.umeng.analytics.MobclickAgent;

final class iCameraShowProductImageActivity$30
        implements View.OnClickListener
{
    iCameraShowProductImageActivity$30(iCameraShowProductImageActivity outer) {
        activity = outer;
    }

    @Override
    public final void onClick(View view)
    {
        // Either outcome of isPrimeApp sends the same broadcast.
        if(PackageChecker.isPrimeApp(activity.getPackageName()))
        {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));
        } else
        {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_prime_view"));
        }
        MobclickAgent.onEvent(activity, "banner_preview_click_prime");
    }

    final iCameraShowProductImageActivity activity;
}
