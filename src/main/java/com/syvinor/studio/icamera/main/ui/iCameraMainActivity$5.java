/*
 * Applies an exposure-compensation step, given as a seek-bar position, and moves the exposure seek
 * bar to match, with no other change to the screen. It does nothing unless a renderer, camera
 * manager and capabilities all exist and the activity's exposureEnabled flag is set. Position 0
 * stands for 4, and each step is offset by the camera's minimum exposure.
 */
package com.syvinor.studio.icamera.main.ui;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.callback.FaceResult;
import com.briravo.base.common.toast.ToastUtil;

final class iCameraMainActivity$5
    implements Runnable
{

    @Override
    public final void run()
    {
        if(activity.cameraController != null)
        {
            FaceResult cameraManager = activity.cameraController.cameraManager;
            if(cameraManager != null)
            {
                FaceResult.CameraCapabilities cameraCapabilities = cameraManager.getCameraCapabilities();
                // With exposure disabled, even the seek bar is left where it is.
                if(cameraCapabilities != null && activity.exposureEnabled)
                    if(value == 0)
                    {
                        // The lock makes the previewing check and the exposure call one atomic
                        // step on the manager.
                        synchronized(cameraManager)
                        {
                            if(cameraManager.previewing)
                                try {
                                    cameraManager.setExposureCompensation(4 + cameraCapabilities.minExposure);
                                }
                                catch (RuntimeException runtimeexception) {
                                    try {
                                        // An error toast reports a rejected setting, and any
                                        // failure while showing it is ignored.
                                        ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation)).show();

                                    } catch (Exception e) {}
                                }
                        }
                        activity.exposureSeekBar.setProgress(4);
                    } else
                    {
                        synchronized(cameraManager)
                        {
                            if(cameraManager.previewing)
                                try {
                                    cameraManager.setExposureCompensation(value + cameraCapabilities.minExposure);
                                }
                                catch (RuntimeException runtimeexception1){
                                    try {
                                        ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation)).show();

                                    } catch (Exception e) {}


                                }
                        }
                        // The bar follows the request even if the preview is stopped and nothing
                        // was sent to the camera.
                        activity.exposureSeekBar.setProgress(value);
                    }
            }
        }
    }

    iCameraMainActivity$5(iCameraMainActivity icameramainactivity, int i)
    {
        activity = icameramainactivity;
        value = i;
    }

    final iCameraMainActivity activity;
    final int value;
}
