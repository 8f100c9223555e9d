/*
 * Returns true for every action, including ACTION_DOWN, so the view it is attached to receives the
 * whole gesture and the views beneath it get none.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.MotionEvent;
import android.view.View;

// Consumes every touch so it does not reach the views below
final class iCameraMainActivity$140 implements View.OnTouchListener {
    final /* synthetic */ iCameraMainActivity activity;

    iCameraMainActivity$140(iCameraMainActivity icameramainactivity) {
        this.activity = icameramainactivity;
    }

    public final boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}
