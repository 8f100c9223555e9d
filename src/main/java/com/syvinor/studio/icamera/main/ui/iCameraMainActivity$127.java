/*
 * Toggles exposure lock from a single button whose selected state records whether exposure is
 * locked. Locking swaps the icon, hides the focus ring and exposure controls, locks exposure
 * through cameraManager and shows a hint. Tapping again while selected calls unlockExposure.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;

final class iCameraMainActivity$127 implements View.OnClickListener {
    final /* synthetic */ iCameraMainActivity activity;

    iCameraMainActivity$127(iCameraMainActivity icameramainactivity) {
        this.activity = icameramainactivity;
    }

    public final void onClick(View view) {
        if (!this.activity.exposureLockButton.isSelected()) {
            iCameraMainActivity icameramainactivity = this.activity;
            icameramainactivity.exposureLockButton.setImageResource(R.drawable.exposure_locked);
            icameramainactivity.exposureLockButton.setSelected(true);
            // Only the rear-camera branch also closes an open exposure panel; both branches then
            // hide the same three views.
            if (!icameramainactivity.glRender.frontCamera) {
                if (icameramainactivity.isExposurePanelShown()) {
                    icameramainactivity.hideExposurePanel();
                }
                icameramainactivity.focusRing.setVisibility(View.INVISIBLE);
                icameramainactivity.exposureBar.setVisibility(View.INVISIBLE);
                icameramainactivity.exposureIcon.setVisibility(View.INVISIBLE);
            } else {
                icameramainactivity.focusRing.setVisibility(View.INVISIBLE);
                icameramainactivity.exposureBar.setVisibility(View.INVISIBLE);
                icameramainactivity.exposureIcon.setVisibility(View.INVISIBLE);
            }
            icameramainactivity.cameraController.toggleAutoExposureLock();
            icameramainactivity.showHint(icameramainactivity.getResources().getString(R.string.exposure_lock));
            // Returning here skips the unlock call below, which runs only when the button was
            // already selected.
            return;
        }
        this.activity.unlockExposure();
    }
}
