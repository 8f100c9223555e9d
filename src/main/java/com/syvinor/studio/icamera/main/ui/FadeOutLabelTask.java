/*
 * Shows a camera mode label, fades it from fully opaque to transparent over one second, and then
 * removes it from the layout with GONE. The text is the selfie string for the front camera and the
 * auto string otherwise; when cameraState is null the label keeps its old text.
 */
package com.syvinor.studio.icamera.main.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.TextView;

import com.syvinor.iphone12.camera.ios14.icamera.R;

final class FadeOutLabelTask implements Runnable {
    final iCameraMainActivity activity;
    final TextView labelView;

    FadeOutLabelTask(iCameraMainActivity iCMA, TextView textView) {
        activity = iCMA;
        labelView = textView;
    }

    @Override
    public final void run() {
        if (activity.glRender != null) {
            if (activity.glRender.frontCamera) {
                labelView.setText(activity.getResources().getString(R.string.camera_selfie));
            } else {
                labelView.setText(activity.getResources().getString(R.string.camera_auto));
            }
        }
        labelView.setVisibility(View.VISIBLE);
        // The animator sets the alpha property by name and starts from an explicit 1.0, so each
        // run begins fully visible even though the previous fade left alpha at 0.
        ObjectAnimator labelAnim = ObjectAnimator.ofFloat(labelView, "alpha", 1.0f, 0.0f);
        labelAnim.setDuration(1000);
        labelAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationCancel(Animator animation) {
            }

            @Override
            public final void onAnimationStart(Animator animation) {
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }

            // Only this callback acts; a cancelled fade still ends here because the platform calls
            // onAnimationEnd after onAnimationCancel.
            @Override
            public final void onAnimationEnd(Animator animation) {
                labelView.setVisibility(View.GONE);
            }
        });
        labelAnim.start();
    }
}
