/*
 * Unless ShareGate blocks the current activity, a click dismisses the panel and hides topBar and
 * bottomBar. bottomBar is shown again at once when hasOverlay or hasPendingShot is set, and an
 * active filter selection is ended by resetting stickerTabs to mode 6 and tab 0.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.syvinor.studio.icamera.main.util.ShareGate;

final class iCameraMainActivity$121
implements View.OnClickListener {
    final iCameraMainActivity activity;

    iCameraMainActivity$121(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (ShareGate.isShareDisabled(iCameraApplication.currentActivity)) {
            return;
        }
        this.activity.dismissPanel();
        this.activity.topBar.setVisibility(View.INVISIBLE);
        this.activity.bottomBar.setVisibility(View.INVISIBLE);
        if (this.activity.hasOverlay || this.activity.hasPendingShot) {
            this.activity.bottomBar.setVisibility(View.VISIBLE);
        }
        if (this.activity.isSelectingFilter) {
            this.activity.isSelectingFilter = false;
            this.activity.stickerTabs.selectTab(6);
            this.activity.stickerTabs.selectTab(0);
        }
    }
}
