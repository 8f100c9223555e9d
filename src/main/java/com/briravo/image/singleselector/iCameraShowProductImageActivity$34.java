/*
 * Debounced click handler that requests the coin system view through a local show_coin_system_view
 * broadcast. It shares the 500 ms window in activity.lastClickTime with the other buttons.
 */
package com.briravo.image.singleselector;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

final class iCameraShowProductImageActivity$34
        implements android.view.View.OnClickListener
{
    iCameraShowProductImageActivity$34(iCameraShowProductImageActivity outer) {
        activity = outer;
    }

    @Override
    public final void onClick(View view)
    {
        if(System.currentTimeMillis() - activity.lastClickTime > 500L)
        {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("show_coin_system_view"));
            // The timestamp is set only after a handled click.
            activity.lastClickTime = System.currentTimeMillis();
        }
    }

    final iCameraShowProductImageActivity activity;
}
