/*
 * Closes the share panel. A debounced tap slides it down by its own height over 350 ms, and the
 * attached listener hides it and restores the banner when the slide ends.
 */
package com.briravo.image.singleselector;

import android.animation.ObjectAnimator;
import android.view.View;

final class iCameraShowProductImageActivity$13 implements View.OnClickListener {
    final iCameraShowProductImageActivity activity;

    iCameraShowProductImageActivity$13(iCameraShowProductImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (System.currentTimeMillis() - activity.lastClickTime > 500) {
            ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(activity.shareLayout, "translationY", new float[]{0.0f, (float) activity.shareLayout.getHeight()});
            hideAnimator.setDuration(350);
            hideAnimator.start();
            // Adding the listener just after start() still catches the end, since the animation
            // finishes on a later frame.
            hideAnimator.addListener(new iCameraShowProductImageActivity$13$1(this));
            activity.lastClickTime = System.currentTimeMillis();
        }
    }
}
