/*
 * Ends a video recording. After a static accessor call it stops the timer and resets the recording
 * views, then stops the renderer's recording and refreshes the capture state.
 */
package com.syvinor.studio.icamera.main.ui;

final class iCameraMainActivity$62
    implements Runnable
{

    @Override
    public final void run()
    {
        iCameraMainActivity.clearRecordingPaused();
        activity.stopRecordingTimer();
        activity.resetRecordingViews();
        // The timer and views are reset even without a renderer, so the screen is always left
        // idle.
        if(activity.cameraController != null)
        {
            activity.cameraController.stopRecording();
            activity.refreshCaptureState();
        }
    }

    iCameraMainActivity$62(iCameraMainActivity icameramainactivity)
    {
        activity = icameramainactivity;
    }

    final iCameraMainActivity activity;
}
