/*
 * Touch listener that closes the menu if menuButton is selected, always dismisses popups, and
 * returns true so the touch counts as handled.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class iCameraMainActivity$88
        implements View.OnTouchListener
{
    final iCameraMainActivity activity;

    iCameraMainActivity$88(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (this.activity.menuButton.isSelected()) {
            this.activity.closeMenu();
        }
        this.activity.dismissPopups();
        return true;
    }
}
