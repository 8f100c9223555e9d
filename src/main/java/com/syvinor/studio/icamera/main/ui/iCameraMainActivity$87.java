/*
 * Touch listener that claims every event by returning true and takes no other action, so the view
 * absorbs touches.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class iCameraMainActivity$87
        implements View.OnTouchListener
{
    final iCameraMainActivity activity;

    iCameraMainActivity$87(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
