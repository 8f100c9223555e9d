/*
 * Listener for the pro title fade-in; proHint becomes VISIBLE only once the fade has ended, so the
 * hint follows the title.
 */
package com.syvinor.studio.icamera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class iCameraMainActivity$115$1
extends AnimatorListenerAdapter {
    final iCameraMainActivity$115 listener;

    iCameraMainActivity$115$1(iCameraMainActivity$115 listener) {
        this.listener = listener;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.listener.activity.proHint.setVisibility(View.VISIBLE);
    }
}
