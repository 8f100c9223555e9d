/*
 * When the animation finishes or is cancelled, sets the first two views GONE, paints the third
 * with the translucent_bar_background color resource and paints the fourth with a fixed color int.
 * Both callbacks apply identical changes, so the final look does not depend on how the animation
 * stopped. A cancel also triggers onAnimationEnd, which repeats the same writes.
 */
package com.syvinor.studio.icamera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;

final class HideBarsAnimationListener extends AnimatorListenerAdapter {
    final iCameraMainActivity activity;
    final View firstView;
    final View secondView;
    final View thirdView;
    final View fourthView;

    HideBarsAnimationListener(iCameraMainActivity iCMA, View view1, View view2, View view3, View view4) {
        this.activity = iCMA;
        this.firstView = view1;
        this.secondView = view2;
        this.thirdView = view3;
        this.fourthView = view4;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        firstView.setVisibility(View.GONE);
        secondView.setVisibility(View.GONE);
        thirdView.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
        // This color is a literal int rather than a resource, so changing it means editing the
        // number in both callbacks.
        fourthView.setBackgroundColor(542724685);
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        firstView.setVisibility(View.GONE);
        secondView.setVisibility(View.GONE);
        thirdView.setBackgroundColor(activity.getResources().getColor(R.color.translucent_bar_background));
        fourthView.setBackgroundColor(542724685);
    }
}
