/*
 * Opens the pro-mode controls on click. A busy activity shows a hint and stops, and a "night_on"
 * value at settingStates index 11 diverts to toggleNightModeSetting. Otherwise, if pro mode is supported,
 * prepareProMode runs and the layout is shown only when the mode indicator then reads 5.
 */
package com.syvinor.studio.icamera.main.ui;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;

final class iCameraMainActivity$115
implements View.OnClickListener {
    final iCameraMainActivity activity;

    iCameraMainActivity$115(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.dismissPanels();
        if (this.activity.isBusy()) {
            this.activity.showBusyHint();
            return;
        }
        if (this.activity.settingStates.get(11).equals("night_on")) {
            iCameraMainActivity.toggleNightModeSetting(this.activity);
            return;
        }
        if (iCameraMainActivity.isProModeSupported()) {
            this.activity.prepareProMode();
            if (CameraModeIndicator.getMode() != 5) {
                return;
            }
            // The side panels are made INVISIBLE and the bottom panel GONE before the pro_mode
            // container is shown.
            this.activity.proLeftPanel.setVisibility(View.INVISIBLE);
            this.activity.proBottomPanel.setVisibility(View.GONE);
            this.activity.proRightPanel.setVisibility(View.INVISIBLE);
            iCameraMainActivity.showProPanel(this.activity);
            ((RelativeLayout)this.activity.findViewById(R.id.pro_mode)).setVisibility(View.VISIBLE);
            // The panel slides from one full height below up to translationY 0 over 600 ms; a 300
            // px panel starts 300 px lower, and a height of 0 gives no slide.
            int height = this.activity.proControlPanel.getHeight();
            if (!this.activity.isProFadeIn) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.activity.proControlPanel, "translationY", new float[]{height, 0.0f});
                objectAnimator.setDuration(600);
                objectAnimator.start();
                this.activity.proHint.setVisibility(View.GONE);
                return;
            }
            // With isProFadeIn set, the title fades in over 400 ms and proHint is left unchanged
            // until the listener shows it.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this.activity.proTitle, "alpha", new float[]{0.0f, 1.0f});
            objectAnimator.setDuration(400);
            objectAnimator.start();
            objectAnimator.addListener(new iCameraMainActivity$115$1(this));
        }
    }
}
