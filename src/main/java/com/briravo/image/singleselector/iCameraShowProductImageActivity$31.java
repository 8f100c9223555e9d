/*
 * Close handler for the first banner: it notifies the activity through onBannerClosed, then sets
 * firstBannerView to GONE so it no longer takes layout space.
 */
package com.briravo.image.singleselector;

import android.view.View;

final class iCameraShowProductImageActivity$31
        implements android.view.View.OnClickListener
{
   iCameraShowProductImageActivity$31(iCameraShowProductImageActivity outer) {
        activity = outer;
    }

    @Override
    public final void onClick(View view)
    {
        activity.onBannerClosed();
        activity.firstBannerView.setVisibility(View.GONE);
    }

    final iCameraShowProductImageActivity activity;
}
