/*
 * Last step of the transition that iCameraMainActivity$86 schedules 450 ms after the indicator
 * settles, so it runs after iCameraMainActivity$86$2 (350 ms). It restarts the preview if asked
 * and chooses between the pro layout and the standard controls. In most modes it also resets the
 * front-camera flash.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;

/**
 * Transition to desired mode
 **/
final class iCameraMainActivity$86$1 implements Runnable {
    final iCameraMainActivity$86 outer;

    iCameraMainActivity$86$1(iCameraMainActivity$86 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {

        // refreshPending is cleared before the restart, so each request restarts the preview at
        // most once.
        if (outer.activity.refreshPending) {
            outer.activity.refreshPending = false;
            outer.activity.refreshUi();
        }

        // In mode 5, pro_mode is shown and bottomOverlay is hidden. An expanded pro panel gets
        // opaque controls and the shade; a collapsed one snaps back to translationY 0 with the
        // shade GONE.
        if (CameraModeIndicator.getMode() == 5) {
            RelativeLayout proModeLayout = outer.activity.findViewById(R.id.pro_mode);
            proModeLayout.setVisibility(View.VISIBLE);

            if (outer.activity.topBarVisible) {
                outer.activity.proControlPanel.animate().alpha(1.0F).setDuration(0L).start();

                outer.activity.proPanelShade.setVisibility(View.VISIBLE);

            } else {
                outer.activity.proSliderPanel.animate().translationY(0).setDuration(0L).start();
                outer.activity.proPanelShade.setVisibility(View.GONE);
            }

            if (outer.activity.bottomOverlay != null)
                outer.activity.bottomOverlay.setVisibility(View.GONE);
        } else {
            if (outer.activity.bottomOverlay != null)
                outer.activity.bottomOverlay.setVisibility(View.VISIBLE);


            // Outside pro mode, a pending option is replayed by clicking takePhotoButton, if that
            // view exists.
            if ((outer.activity.pendingShutterClick) && (outer.activity.takePhotoButton != null))
                outer.activity.takePhotoButton.performClick();
        }

        // In modes other than 4 and 5 with the front camera active, the flash button becomes
        // clickable and shows off, with frontFlashMode "front_flash_off".
        if ((CameraModeIndicator.getMode() != 4) && (CameraModeIndicator.getMode() != 5) && (outer.activity.glRender.frontCamera)) {
            outer.activity.flashButton.setClickable(true);
            outer.activity.flashButton.setImageResource(R.drawable.ic_flash_off);
            outer.activity.frontFlashMode = "front_flash_off";
        }
    }
}
