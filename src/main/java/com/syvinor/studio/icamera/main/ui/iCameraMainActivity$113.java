/*
 * Toggles settingsPanel: a click while it is VISIBLE hides it with GONE and does nothing
 * else.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

final class iCameraMainActivity$113
implements View.OnClickListener {
    final iCameraMainActivity activity;

    iCameraMainActivity$113(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (this.activity.settingsPanel != null && this.activity.settingsPanel.getVisibility() == View.VISIBLE) {
            this.activity.settingsPanel.setVisibility(View.GONE);
            return;
        }
        // When opening, the menu is closed and settings cleared first; notifySettingsBarChanged runs even if
        // settingsPanel is null.
        if (this.activity.isMenuOpen()) {
            this.activity.closeMenu();
        }
        if (this.activity.hasSettings) {
            this.activity.clearSettings();
        }
        if (this.activity.settingsPanel != null) {
            this.activity.settingsPanel.setVisibility(View.VISIBLE);
        }
        iCameraMainActivity.notifySettingsBarChanged(this.activity);
    }
}
