/*
 * Toggles the capture ratio between full screen and 4:3, only when the current mode is 2 and the
 * camera is ready.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;

final class iCameraMainActivity$112
implements View.OnClickListener {
    final iCameraMainActivity activity;

    iCameraMainActivity$112(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (CameraModeIndicator.getMode() != 2) {
            return;
        }
        if (!iCameraMainActivity.isCameraReady) {
            return;
        }
        if (this.activity.isMenuOpen()) {
            this.activity.closeMenu();
        }
        // A pending overlay is handled by simulating a click on overlayButton before the ratio
        // flips.
        if (this.activity.hasOverlay && this.activity.overlayButton != null) {
            this.activity.overlayButton.performClick();
        }
        // Both branches set the icon to the new ratio, update the static isFullScreenRatio flag,
        // clear ratioChanged and call applyFullScreenRatio.
        if (!iCameraMainActivity.isFullScreenRatio) {
            this.activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
            iCameraMainActivity.isFullScreenRatio = true;
            this.activity.ratioChanged = false;
            iCameraMainActivity.applyFullScreenRatio(this.activity);
            return;
        }
        this.activity.ratioButton.setImageResource(R.drawable.ic_ratio_4x3);
        iCameraMainActivity.isFullScreenRatio = false;
        this.activity.ratioChanged = false;
        iCameraMainActivity.applyFullScreenRatio(this.activity);
    }
}
