/*
 * Reacts once per pending settle of the mode indicator's scroll. It updates the collage and
 * night-mode entries of settingStates and refreshes the settings bar, and leaves portrait unless
 * mode 4 is current. It then schedules two tasks on transitionHandler: iCameraMainActivity$86$2 at
 * 350 ms applies the settings and fades the cover, and iCameraMainActivity$86$1 at 450 ms
 * finalises the layout.
 */
package com.syvinor.studio.icamera.main.ui;

import android.app.Fragment;
import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;
import com.syvinor.studio.icamera.main.indicator.IndicatorScroller;

/**
 * Transition to desired mode
 **/
final class iCameraMainActivity$86 implements IndicatorScroller.OnScrollSettledListener {
    final iCameraMainActivity activity;

    iCameraMainActivity$86(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollSettled() {
        if (CameraModeIndicator.enabled) {
            // modeChangePending is cleared at once, so a repeat settle callback without a new pending
            // flag returns right away.
            if (!CameraModeIndicator.modeChangePending) {
                return;
            }
            CameraModeIndicator.modeChangePending = false;

            //Collage
            if (CameraModeIndicator.getMode() == 2) {
                // Entry 8 holds the collage state: "collage_off" in photo mode (2),
                // "collage_useless" in any other mode. Leaving photo also clicks ib_ratio_1x1 in
                // the collage fragment when that fragment and its view exist.
                activity.settingStates.set(8, "collage_off");
                activity.settingsBar.adapter.notifyChanged();
            } else {
                activity.settingStates.set(8, "collage_useless");
                activity.settingsBar.adapter.notifyChanged();

                Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.fragment_collage);
                if (fragment != null) {
                    View view = fragment.getView();
                    if (view != null) {
                        view.findViewById(R.id.ib_ratio_1x1).performClick();
                    }
                }
            }

            //Night mode
            if (CameraModeIndicator.getMode() == 5) {
                // Entry 11 holds the night state. In pro mode an active night mode is toggled off
                // before the entry becomes "night_useless". In other modes "night_on" is kept and
                // anything else becomes "night_off".
                if (activity.settingStates.get(11).equals("night_on")) {
                    activity.toggleNightMode();
                }
                activity.settingStates.set(11, "night_useless");
                activity.settingsBar.adapter.notifyChanged();
                activity.nightModeAvailable = false;
            } else {
                if (!activity.settingStates.get(11).equals("night_on")) {
                    activity.settingStates.set(11, "night_off");
                    activity.settingsBar.adapter.notifyChanged();
                }
                activity.nightModeAvailable = true;
            }

            if (CameraModeIndicator.getMode() != 4) {
                activity.exitPortraitMode();
            }


            // Posted after the one below in code, but its larger delay (450 against 350 ms) makes
            // it run second.
            activity.transitionHandler.postDelayed(new iCameraMainActivity$86$1(this), 450L);

            activity.transitionHandler.postDelayed(new iCameraMainActivity$86$2(this), 350L);
        }
    }
}
