/*
 * Touch listener that returns true for every event and does nothing else, so the view it is
 * attached to absorbs touches.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class iCameraMainActivity$90
        implements View.OnTouchListener
{
    final iCameraMainActivity activity;

    iCameraMainActivity$90(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
