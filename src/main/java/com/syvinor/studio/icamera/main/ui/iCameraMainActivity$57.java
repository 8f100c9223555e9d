/*
 * Turns the camera flash off, but only when a renderer exists, reports support for the "flash_off"
 * mode, and has a camera manager. Otherwise it does nothing.
 */
package com.syvinor.studio.icamera.main.ui;

import com.syvinor.studio.icamera.main.callback.FaceResult;

final class iCameraMainActivity$57
    implements Runnable
{

    @Override
    public final void run()
    {
        if(activity.cameraController != null && activity.cameraController.supportsFlashMode("flash_off"))
        {
            FaceResult cameraManager = activity.cameraController.cameraManager;
            if(cameraManager != null)
                cameraManager.setFlashMode("flash_off");
        }
    }

    iCameraMainActivity$57(iCameraMainActivity icameramainactivity)
    {
        activity = icameramainactivity;
    }

    final iCameraMainActivity activity;
}
