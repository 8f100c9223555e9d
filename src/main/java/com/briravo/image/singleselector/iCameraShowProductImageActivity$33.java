/*
 * Close handler for the second banner: it notifies the activity through onBannerClosed, then sets
 * secondBannerView to GONE so it no longer takes layout space.
 */
package com.briravo.image.singleselector;

import android.view.View;

final class iCameraShowProductImageActivity$33
        implements android.view.View.OnClickListener
{
   iCameraShowProductImageActivity$33(iCameraShowProductImageActivity outer) {
        activity = outer;
    }

    @Override
    public final void onClick(View view)
    {
        activity.onBannerClosed();
        activity.secondBannerView.setVisibility(View.GONE);
    }

    final iCameraShowProductImageActivity activity;
}
