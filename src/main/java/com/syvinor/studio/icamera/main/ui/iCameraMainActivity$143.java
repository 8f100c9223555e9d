/*
 * Animation listener that, when the animation ends, hides animatedOverlay and then shows the left
 * and right shortcuts, each only when its field is non-null.
 */
package com.syvinor.studio.icamera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class iCameraMainActivity$143 extends AnimatorListenerAdapter {
    final /* synthetic */ iCameraMainActivity activity;

    public iCameraMainActivity$143(iCameraMainActivity icameramainactivity) {
        this.activity = icameramainactivity;
    }

    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (this.activity.animatedOverlay != null) {
            this.activity.animatedOverlay.setVisibility(4);
        }
        if (this.activity.leftShortcut != null) {
            // 0 is View.VISIBLE; the shortcuts appear only after the animation has finished, not
            // while it is running.
            this.activity.leftShortcut.setVisibility(0);
        }
        if (this.activity.rightShortcut != null) {
            this.activity.rightShortcut.setVisibility(0);
        }
    }
}
