/*
 * Applies the activity's current flashMode to the camera, but only when a renderer exists,
 * supports that mode, and has a camera manager.
 */
package com.syvinor.studio.icamera.main.ui;

import com.syvinor.studio.icamera.main.callback.FaceResult;

final class iCameraMainActivity$6
    implements Runnable
{

    @Override
    public final void run()
    {
        // flashMode is read again when setting it, so if another thread changes it after the
        // support check, an unchecked mode could be applied.
        if(activity.cameraController != null && activity.cameraController.supportsFlashMode(activity.flashMode))
        {
            FaceResult cameraManager = activity.cameraController.cameraManager;
            if(cameraManager != null)
                cameraManager.setFlashMode(activity.flashMode);
        }
    }

    iCameraMainActivity$6(iCameraMainActivity icameramainactivity)
    {
        activity = icameramainactivity;
    }

    final iCameraMainActivity activity;
}
