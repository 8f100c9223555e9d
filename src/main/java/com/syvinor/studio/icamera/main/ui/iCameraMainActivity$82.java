/*
 * Hides the top bar on a click in the same way: while topBarVisible is set, the bar and its shadow
 * move up by the bar's height over 200 ms and the pro panel is made GONE.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

final class iCameraMainActivity$82 implements View.OnClickListener {
    final iCameraMainActivity activity;

    iCameraMainActivity$82(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        float height = (float) this.activity.topBar.getHeight();
        if (this.activity.topBarVisible) {
            this.activity.topBar.animate().translationYBy(-height).alpha(1.0F).setDuration(200L).start();
            this.activity.topBarShadow.animate().translationYBy(-height).alpha(1.0F).setDuration(200L).start();
            this.activity.proPanel.setVisibility(View.GONE);
            // Clearing the flag stops a second relative slide.
            this.activity.topBarVisible = false;
        }

    }
}
