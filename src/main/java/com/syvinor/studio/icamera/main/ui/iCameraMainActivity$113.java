/*
 * Toggles settingsPanel: a click while it is VISIBLE (0) hides it with GONE (8) and does nothing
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
        if (this.activity.settingsPanel != null && this.activity.settingsPanel.getVisibility() == 0) {
            this.activity.settingsPanel.setVisibility(8);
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
            this.activity.settingsPanel.setVisibility(0);
        }
        iCameraMainActivity.notifySettingsBarChanged(this.activity);
    }
}
