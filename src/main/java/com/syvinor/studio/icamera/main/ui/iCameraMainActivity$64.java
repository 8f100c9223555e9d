/*
 * Any touch on the scene picker restarts its auto-hide timer. Returning false lets the touch go on
 * to the view's own handling, such as scrolling.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class iCameraMainActivity$64
    implements android.view.View.OnTouchListener
{

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        activity.restartAutoHide(activity.new SceneAutoHide((byte)0));
        return false;
    }

    iCameraMainActivity$64(iCameraMainActivity icameramainactivity)
    {
        activity = icameramainactivity;
    }

    final iCameraMainActivity activity;
}
