/*
 * Slides the top bar and its shadow up out of view on a click and hides the pro panel, but only
 * while topBarVisible is set.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

final class iCameraMainActivity$81 implements View.OnClickListener {
    final iCameraMainActivity activity;

    iCameraMainActivity$81(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        float height = (float) this.activity.topBar.getHeight();
        if (this.activity.topBarVisible) {
            this.activity.topBar.animate().translationYBy(-height).alpha(1.0F).setDuration(200L).start();
            this.activity.topBarShadow.animate().translationYBy(-height).alpha(1.0F).setDuration(200L).start();
            this.activity.proPanel.setVisibility(View.GONE);
            // Clearing the flag keeps later taps from shifting the bar again, since translationYBy
            // is relative.
            this.activity.topBarVisible = false;
        }

    }
}
