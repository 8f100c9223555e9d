/*
 * Animation listener that, when the animation ends, hides animatedOverlay and then shows the left
 * and right shortcuts, each only when its field is non-null.
 */
package com.syvinor.studio.icamera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class iCameraMainActivity$143 extends AnimatorListenerAdapter {
    final /* synthetic */ iCameraMainActivity activity;

    public iCameraMainActivity$143(iCameraMainActivity icameramainactivity) {
        this.activity = icameramainactivity;
    }

    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (this.activity.animatedOverlay != null) {
            this.activity.animatedOverlay.setVisibility(View.INVISIBLE);
        }
        if (this.activity.leftShortcut != null) {
            // The shortcuts appear only after the animation has finished, not
            // while it is running.
            this.activity.leftShortcut.setVisibility(View.VISIBLE);
        }
        if (this.activity.rightShortcut != null) {
            this.activity.rightShortcut.setVisibility(View.VISIBLE);
        }
    }
}
