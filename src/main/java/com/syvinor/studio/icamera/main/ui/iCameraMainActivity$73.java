package com.syvinor.studio.icamera.main.ui;

import android.view.MotionEvent;
import android.view.View;

final class iCameraMainActivity$73
    implements android.view.View.OnTouchListener
{

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        activity.restartAutoHide(activity.new FocusAutoHide((byte)0));
        return false;
    }

    iCameraMainActivity$73(iCameraMainActivity icameramainactivity)
    {
        activity = icameramainactivity;
    }

    final iCameraMainActivity activity;
}
