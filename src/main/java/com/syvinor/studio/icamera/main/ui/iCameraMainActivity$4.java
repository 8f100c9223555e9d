/*
 * Runs on request to apply a given exposure-compensation step and then switch the screen to its
 * exposure-adjusting state. The step is a seek-bar position, and adding the camera's minimum
 * exposure turns it into a compensation index. A value of 0 is replaced by position 6. The LED
 * button and exposure widgets are updated whenever a camera manager exists, even if its
 * capabilities are null and no exposure was applied.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.callback.FaceResult;
import com.briravo.base.common.toast.ToastUtil;

final class iCameraMainActivity$4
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
                if(cameraCapabilities != null)
                    if(value == 0)
                    {
                        // Locking the manager keeps the previewing check and the exposure call
                        // together, so preview state cannot change between them on another thread.
                        synchronized(cameraManager)
                        {
                            // While the preview is stopped, the camera is left unchanged but the
                            // seek bar below still moves to the new position.
                            if(cameraManager.previewing)
                                try {
                                    cameraManager.setExposureCompensation(6 + cameraCapabilities.minExposure);
                                }
                                catch (RuntimeException runtimeexception) {
                                    try {
                                        // Failing to build or show the toast is swallowed, so an
                                        // exposure error never ends this runnable.
                                        ToastUtil.makeText(activity, activity.getResources().getString(R.string.failed_to_adjust_exposure_compensation)).show();

                                    } catch (Exception e) {}
                                }
                        }
                        activity.exposureSeekBar.setProgress(6);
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
                        activity.exposureSeekBar.setProgress(value);

                    }
                // These steps are outside the capabilities check, so they run whenever the manager
                // is non-null.
                activity.ledButton.setSelected(true);
                activity.ledButton.setImageResource(R.drawable.ic_led_on);
                // The exposure slider and its icons appear while
                // the cover hides but keeps its layout space.
                activity.exposureSeekBar.setVisibility(View.VISIBLE);
                activity.exposureCover.setVisibility(View.INVISIBLE);
                activity.exposureIconLow.setVisibility(View.VISIBLE);
                activity.exposureIconHigh.setVisibility(View.VISIBLE);
            }
        }
    }

    iCameraMainActivity$4(iCameraMainActivity icameramainactivity, int i)
    {
        activity = icameramainactivity;
        value = i;
    }

    final iCameraMainActivity activity;
    final int value;
}
