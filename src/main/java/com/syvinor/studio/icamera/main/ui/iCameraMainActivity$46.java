/*
 * Runnable whose only job is to call the activity's f method when it is run.
 */
package com.syvinor.studio.icamera.main.ui;

final class iCameraMainActivity$46
    implements Runnable
{

    @Override
    public final void run()
    {
        activity.f();
    }

    iCameraMainActivity$46(iCameraMainActivity icameramainactivity)
    {
        activity = icameramainactivity;
    }

    final iCameraMainActivity activity;
}
