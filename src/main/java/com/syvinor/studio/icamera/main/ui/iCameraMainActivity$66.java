/*
 * Touching the white-balance picker restarts its auto-hide countdown, so the panel stays open
 * while in use. Returning false lets the view still handle the touch.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class iCameraMainActivity$66
    implements android.view.View.OnTouchListener
{

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        activity.restartAutoHide(activity.new WhiteBalanceAutoHide((byte)0));
        return false;
    }

    iCameraMainActivity$66(iCameraMainActivity icameramainactivity)
    {
        activity = icameramainactivity;
    }

    final iCameraMainActivity activity;
}
