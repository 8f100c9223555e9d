/*
 * Removes both given views from the layout, by setting them GONE, whenever the animation ends or
 * is cancelled, so they disappear however the animation stops. On cancel the platform also calls
 * onAnimationEnd, so the views are hidden twice with the same result.
 */
package com.syvinor.studio.icamera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class HideViewsAnimationListener extends AnimatorListenerAdapter {
    final iCameraMainActivity activity;
    final View firstView;
    final View secondView;

    HideViewsAnimationListener(iCameraMainActivity iCMA, View view1, View view2) {
        activity = iCMA;
        firstView = view1;
        secondView = view2;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        firstView.setVisibility(View.GONE);
        secondView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        firstView.setVisibility(View.GONE);
        secondView.setVisibility(View.GONE);
    }
}
