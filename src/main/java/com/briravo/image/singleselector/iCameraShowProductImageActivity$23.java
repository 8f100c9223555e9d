/*
 * Animation listener that hides the activity's animatedView once its animation finishes.
 */
package com.briravo.image.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class iCameraShowProductImageActivity$23 extends AnimatorListenerAdapter
{
    iCameraShowProductImageActivity$23(iCameraShowProductImageActivity activity2) {
        super();
		activity = activity2;
	}

    @Override
	public final void onAnimationEnd(Animator animation)
    {
        // Animator also calls onAnimationEnd after a cancel, so the view is hidden whether the
        // animation completes or is cancelled.
        super.onAnimationEnd(animation);
        // GONE, so the view also stops taking layout space.
        activity.animatedView.setVisibility(View.GONE);
    }

    final iCameraShowProductImageActivity activity;
}
