/*
 * Animation listener that hides animatedOverlay once its animation ends, leaving it INVISIBLE so
 * it still takes up layout space.
 */
package com.syvinor.studio.icamera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class iCameraMainActivity$141 extends AnimatorListenerAdapter {
    final /* synthetic */ iCameraMainActivity activity;

    public iCameraMainActivity$141(iCameraMainActivity icameramainactivity) {
        this.activity = icameramainactivity;
    }

    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (this.activity.animatedOverlay != null) {
            // The null check allows for the overlay not being set when the animation ends.
            this.activity.animatedOverlay.setVisibility(View.INVISIBLE);
        }
    }
}
