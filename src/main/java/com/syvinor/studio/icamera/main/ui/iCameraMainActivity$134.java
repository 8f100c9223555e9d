/*
 * Runs the post-capture sequence: takes the current frame from the renderer, passes a flipped copy
 * to the activity, then restarts the preview and restores the camera UI in stages. Work moves
 * between the thread that runs this runnable, the UI thread, the render loop (through
 * rootFilterGroup.runOnDraw and glRender.enqueueCommand) and delayed posts on the decor view. The
 * capture mask appears first and is hidden only in the final restore step, at least one second
 * after captureStartTime. The static cameraReady flag, which gates the zoom button, is set near
 * the end.
 */
package com.syvinor.studio.icamera.main.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.callback.FaceResult;
import com.syvinor.studio.icamera.main.glessential.GLRender;
import com.syvinor.studio.icamera.main.glessential.GLRender$6;
import com.syvinor.studio.icamera.main.indicator.CameraModeIndicator;

public final class iCameraMainActivity$134 implements Runnable {
    final /* synthetic */ iCameraMainActivity activity;
    /**
     * mode decides whether the flipped bitmap is passed on: 0, 1 and 2 pass it, and any other
     * value skips that call.
     */
    final /* synthetic */ int mode;

    public iCameraMainActivity$134(iCameraMainActivity icameramainactivity, int n) {
        this.activity = icameramainactivity;
        this.mode = n;
    }

    @Override
    public final void run() {
        final GLRender g = this.activity.glRender;
        // prepareSnapshot runs before captureSnapshot, and only the flipped copy is carried to the
        // UI thread; the raw snapshot is not used again.
        g.prepareSnapshot();
        Bitmap captureSnapshot = g.captureSnapshot();
        final Bitmap flipBitmap = g.flipBitmap(captureSnapshot);
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // The mask covers the preview while it restarts and stays up until one of the
                // restore branches below sets it to GONE.
                activity.captureMask.setVisibility(View.VISIBLE);
                // Modes 0, 1 and 2 all pass the flipped bitmap to updateThumbnailFrom.
                if (mode == 1 || mode == 0) {
                    iCameraMainActivity.updateThumbnailFrom(activity, flipBitmap);
                } else if (mode == 2) {
                    iCameraMainActivity.updateThumbnailFrom(activity, flipBitmap);
                }
                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        GLRender render = activity.glRender;
                        // GLRender$6 is queued before restartPreview is called and ahead of the
                        // draw task queued below, so it sits in front of that task on the draw
                        // queue.
                        render.rootFilterGroup.runOnDraw(new GLRender$6(render));
                        activity.cameraController.cameraManager.startCameraPreview();
                        GLRender render1 = activity.glRender;
                        // This draw task only hops back to the UI thread, so the controls are
                        // refreshed once the render loop reaches it after the restart.
                        render1.rootFilterGroup.runOnDraw(new Runnable() {
                            @Override
                            public final void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // The controls are refreshed for the current mode: photo
                                        // mode updates the photo controls and shows the flash
                                        // button only for the rear camera, and any other mode
                                        // calls hideVideoButton.
                                        iCameraMainActivity.showCaptureMask(activity);
                                        activity.refreshControls();
                                        if (activity.isPhotoMode()) {
                                            iCameraMainActivity.refreshShutterFromListener(activity);
                                            activity.updatePhotoControls();
                                            if (activity.glRender.frontCamera) {
                                                activity.flashButton.setVisibility(View.GONE);
                                            } else {
                                                activity.flashButton.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        if (!activity.isPhotoMode()) {
                                            iCameraMainActivity.hideVideoButton(activity);
                                        }
                                        // The restore is queued on the renderer as command 5 with
                                        // a null extra argument; it measures how long the capture
                                        // has taken and takes one of two restore paths with the
                                        // same steps.
                                        activity.glRender.enqueueCommand(5, new Runnable() {
                                            @Override
                                            public final void run() {
                                                // Keep the capture mask on screen for at least one second
                                                final long currentTimeMillis = System.currentTimeMillis() - activity.captureStartTime;
                                                // Example: 300 ms after captureStartTime, the
                                                // restore is posted 700 ms later, so the mask drops
                                                // at about the one-second mark; at 1000 ms or more
                                                // it runs at once.
                                                if (currentTimeMillis < 1000L) {
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            // The delay, 1000 minus the elapsed time, is always
                                                            // positive here because this branch runs only when
                                                            // less than 1000 ms have passed.
                                                            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                @Override
                                                                public final void run() {
                                                                    // Restore steps: resume faceResult if present, reset
                                                                    // the shutter, drop the mask and, outside photo
                                                                    // mode, update the video controls.
                                                                    FaceResult faceResult = activity.cameraController.cameraManager;
                                                                    if (faceResult != null) {
                                                                        faceResult.resume();
                                                                    }
                                                                    activity.takePhotoButton.resetState();
                                                                    activity.captureMask.setVisibility(View.GONE);
                                                                    if (!activity.isPhotoMode()) {
                                                                        activity.updateVideoControls();
                                                                    }
                                                                    // An enabled primary is switched off and back on 200
                                                                    // ms later; the delayed task checks cameraManager
                                                                    // again because it reads the field only when it
                                                                    // runs.
                                                                    if (activity.isRoundMode() && activity.cameraController != null) {
                                                                        activity.cameraController.setRoundModeActive(false);
                                                                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public final void run() {
                                                                                if (activity.cameraController != null) {
                                                                                    activity.cameraController.setRoundModeActive(true);
                                                                                }
                                                                            }
                                                                        }, 200L);
                                                                    }
                                                                    // The secondary gets the same 200 ms off-and-on
                                                                    // cycle, independently of the primary.
                                                                    if (activity.isLineMode() && activity.cameraController != null) {
                                                                        activity.cameraController.setLineModeActive(false);
                                                                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                            @Override
                                                                            public final void run() {
                                                                                if (activity.cameraController != null) {
                                                                                    activity.cameraController.setLineModeActive(true);
                                                                                }
                                                                            }
                                                                        }, 200L);
                                                                    }
                                                                    iCameraMainActivity.resetCaptureFromListener(activity);
                                                                    // After another 200 ms, mode 5 restores either full
                                                                    // opacity on the pro_mode view or, when the pro
                                                                    // panel was open, the panel itself;
                                                                    // onCaptureRestored always runs last.
                                                                    activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                        @Override
                                                                        public final void run() {
                                                                            // The mode is read from CameraModeIndicator when
                                                                            // this task runs, not when the capture started.
                                                                            if (CameraModeIndicator.getMode() == 5) {
                                                                                if (!activity.topBarVisible) {
                                                                                    activity.findViewById(R.id.pro_mode).setAlpha(1.0f);
                                                                                } else if (activity.proPanel != null) {
                                                                                    activity.proPanel.setVisibility(View.VISIBLE);
                                                                                }
                                                                            }
                                                                            activity.onCaptureRestored();
                                                                        }
                                                                    }, 200L);
                                                                }
                                                            }, 1000L - currentTimeMillis);
                                                        }
                                                    });
                                                } else {
                                                    // At least a second has already passed, so the same
                                                    // restore steps run with no extra wait.
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            final FaceResult faceResult = activity.cameraController.cameraManager;
                                                            if (faceResult != null) {
                                                                faceResult.resume();
                                                            }
                                                            activity.takePhotoButton.resetState();
                                                            activity.captureMask.setVisibility(View.GONE);
                                                            if (!activity.isPhotoMode()) {
                                                                activity.updateVideoControls();
                                                            }
                                                            // As in the delayed path, each enabled feature is
                                                            // toggled off and back on after 200 ms.
                                                            if (activity.isRoundMode() && activity.cameraController != null) {
                                                                activity.cameraController.setRoundModeActive(false);
                                                                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public final void run() {
                                                                        if (activity.cameraController != null) {
                                                                            activity.cameraController.setRoundModeActive(true);
                                                                        }
                                                                    }
                                                                }, 200L);
                                                            }
                                                            if (activity.isLineMode() && activity.cameraController != null) {
                                                                activity.cameraController.setLineModeActive(false);
                                                                activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                    @Override
                                                                    public final void run() {
                                                                        if (activity.cameraController != null) {
                                                                            activity.cameraController.setLineModeActive(true);
                                                                        }
                                                                    }
                                                                }, 200L);
                                                            }
                                                            iCameraMainActivity.resetCaptureFromListener(activity);
                                                            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                                                @Override
                                                                public final void run() {
                                                                    if (CameraModeIndicator.getMode() == 5) {
                                                                        if (!activity.topBarVisible) {
                                                                            activity.findViewById(R.id.pro_mode).setAlpha(1.0f);
                                                                        } else if (activity.proPanel != null) {
                                                                            activity.proPanel.setVisibility(View.VISIBLE);
                                                                        }
                                                                    }
                                                                    activity.onCaptureRestored();
                                                                }
                                                            }, 200L);
                                                        }
                                                    });
                                                }
                                            }
                                        }, null);
                                        // These run right after the restore is queued, so in the
                                        // waiting branch the mode and setting views are refreshed
                                        // while the mask is still showing.
                                        iCameraMainActivity.clearBusy(activity);
                                        activity.updateModeViews();
                                        iCameraMainActivity.notifySettingsBarChanged(activity);
                                        activity.updateSettingViews();
                                        iCameraMainActivity.refreshUiFromListener(activity);
                                        // cameraReady is set only here, so zoom taps are ignored
                                        // until the views above have been refreshed.
                                        iCameraMainActivity.cameraReady = true;
                                    }
                                });
                            }
                        });
                    }
                }, 500L);
            }
        });
    }
}
