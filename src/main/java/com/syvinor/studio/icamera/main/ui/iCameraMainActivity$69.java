/*
 * Touching the colour picker restarts its auto-hide timer, and returning false passes the touch on
 * to the view.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class iCameraMainActivity$69
    implements android.view.View.OnTouchListener
{

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        activity.restartAutoHide(activity.new ColorAutoHide((byte)0));
        return false;
    }

    iCameraMainActivity$69(iCameraMainActivity icameramainactivity)
    {
        activity = icameramainactivity;
    }

    final iCameraMainActivity activity;
}
