package com.briravo.image.singleselector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Hides the animated view once its animation has finished.
 */
final class iCameraShowProductImageActivity$23 extends AnimatorListenerAdapter
{
    iCameraShowProductImageActivity$23(iCameraShowProductImageActivity activity2) {
        super();
		activity = activity2;
	}

    @Override
	public final void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        // 8 is View.GONE, so the view also stops taking layout space.
        activity.animatedView.setVisibility(8);
    }

    final iCameraShowProductImageActivity activity;
}
