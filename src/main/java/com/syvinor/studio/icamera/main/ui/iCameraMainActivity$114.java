/*
 * After dismissing sheets and hints, and unless ShareGate blocks, a click opens the menu when
 * flashButton is not selected and closes it otherwise.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.syvinor.studio.icamera.main.util.ShareGate;

final class iCameraMainActivity$114
implements View.OnClickListener {
    final iCameraMainActivity activity;

    iCameraMainActivity$114(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.dismissSheets();
        this.activity.clearHints();
        if (ShareGate.isShareDisabled(ActivityUtils.getTopActivity())) {
            return;
        }
        if (!this.activity.flashButton.isSelected()) {
            this.activity.openMenu();
            iCameraMainActivity.refreshMenuPicker(this.activity);
            // Posted 100 ms later on the button's queue, so the refresh runs after openMenu and
            // refreshMenuPicker.
            this.activity.flashButton.postDelayed(new iCameraMainActivity$114$1(this), 100);
            return;
        }
        this.activity.closeMenu();
    }
}
