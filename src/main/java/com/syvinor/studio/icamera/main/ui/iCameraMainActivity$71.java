/*
 * Touching the ISO picker restarts its auto-hide countdown, and returning false lets the view go
 * on handling the touch.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class iCameraMainActivity$71
    implements android.view.View.OnTouchListener
{

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        activity.restartAutoHide(activity.new IsoAutoHide((byte)0));
        return false;
    }

    iCameraMainActivity$71(iCameraMainActivity icameramainactivity)
    {
        activity = icameramainactivity;
    }

    final iCameraMainActivity activity;
}
