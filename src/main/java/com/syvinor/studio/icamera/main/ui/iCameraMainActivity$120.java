/*
 * Click handler for videoButton whose role depends on state. While recording it toggles pause:
 * pausing stamps pauseTime and pauses the video and audio encoders, resuming adds the pause length
 * to totalPausedTime and resumes them, and the icon and a blinking time display follow. When not
 * recording and isProcessing is set with the camera ready, it dismisses panels, refreshes state
 * and calls openGalleryFromListener; otherwise it only shows a generating toast.
 */
package com.syvinor.studio.icamera.main.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import android.widget.Toast;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.encoder.MediaMuxerWrapper;
import com.syvinor.studio.icamera.main.glessential.CameraController;
import com.syvinor.studio.icamera.main.glessential.GLRender;
import com.syvinor.studio.icamera.main.util.ScreenUtil;
import com.briravo.base.common.toast.ToastUtil;

final class iCameraMainActivity$120
implements View.OnClickListener {
    final iCameraMainActivity activity;

    iCameraMainActivity$120(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (iCameraMainActivity.isRecording) {
            // The pause flag flips before the encoders are touched, and every link from
            // cameraController down to each encoder is null-checked, so a missing recorder still
            // updates the flag and UI.
            if (!iCameraMainActivity.isRecordingPaused) {
                iCameraMainActivity.isRecordingPaused = true;
                // Remember when the pause began and pause both encoders
                if (this.activity.cameraController != null) {
                    CameraController controller = this.activity.cameraController;
                    // pauseTime holds the wall-clock start of the pause until resume replaces it
                    // with the elapsed length.
                    controller.pauseTime = System.currentTimeMillis();
                    if (controller.glRender != null) {
                        GLRender render = controller.glRender;
                        if (render.videoRecorder != null) {
                            MediaMuxerWrapper recorder = render.videoRecorder;
                            if (recorder.videoEncoder != null) {
                                recorder.videoEncoder.pause();
                            }
                            if (recorder.audioEncoder != null) {
                                recorder.audioEncoder.pause();
                            }
                        }
                    }
                }
                this.activity.videoButton.setImageResource(R.drawable.ic_video_pause);
                View timeView = this.activity.findViewById(R.id.ll_video_time);
                // Built once and reused across pauses: alpha 0 to 1 to 0 over 1000 ms, restarting
                // with infinite repeats.
                if (this.activity.timeAnimator == null) {
                    this.activity.timeAnimator = ObjectAnimator.ofFloat(timeView, "alpha", new float[]{0.0f, 1.0f, 0.0f});
                    this.activity.timeAnimator.setRepeatMode(ValueAnimator.RESTART);
                    this.activity.timeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    this.activity.timeAnimator.setDuration(1000);
                }
                this.activity.timeAnimator.start();
                return;
            }
            iCameraMainActivity.isRecordingPaused = false;
            // Add the length of this pause to the total and resume both encoders
            if (this.activity.cameraController != null) {
                CameraController controller = this.activity.cameraController;
                // Example: pausing at 10000 ms and resuming at 13500 ms stores 3500 in pauseTime
                // and adds it to totalPausedTime, so repeated pauses accumulate.
                controller.pauseTime = System.currentTimeMillis() - controller.pauseTime;
                controller.totalPausedTime += controller.pauseTime;
                if (controller.glRender != null) {
                    GLRender render = controller.glRender;
                    if (render.videoRecorder != null) {
                        MediaMuxerWrapper recorder = render.videoRecorder;
                        if (recorder.videoEncoder != null) {
                            recorder.videoEncoder.resume();
                        }
                        if (recorder.audioEncoder != null) {
                            recorder.audioEncoder.resume();
                        }
                    }
                }
            }
            this.activity.videoButton.setImageResource(R.drawable.ic_video_play);
            // Alpha is set back to 1 because cancelling the blink leaves the view at whatever
            // alpha it had reached.
            this.activity.findViewById(R.id.ll_video_time).setAlpha(1.0f);
            if (this.activity.timeAnimator != null) {
                this.activity.timeAnimator.cancel();
                return;
            }
            return;
        }
        // Reached only when not recording; if the camera is not ready the click is dropped.
        if (this.activity.isProcessing) {
            if (!iCameraMainActivity.isCameraReady) {
                return;
            }
            this.activity.dismissPanels();
            this.activity.refreshState();
            iCameraMainActivity.openGalleryFromListener(this.activity);
            return;
        }
        try {
            int screenHeight = ScreenUtil.getScreenHeight();
            // The toast is raised with gravity 80 (Gravity.BOTTOM) and a y offset of a third of
            // the screen height, for example 800 px on a 2400 px screen; any exception drops it.
            ToastUtil toastUtil = ToastUtil.makeText(this.activity, "");
            View toastView = View.inflate(this.activity, R.layout.toast_generating_view, null);
            TextView textView = toastView.findViewById(R.id.text);
            if (this.activity.videoMode) {
                textView.setText("Generating video");
            } else {
                textView.setText(this.activity.getResources().getString(R.string.generating_image));
            }
            toastUtil.setView(toastView);
            toastUtil.setDuration(Toast.LENGTH_SHORT);
            toastUtil.setGravity(Gravity.BOTTOM, 0, screenHeight / 3);
            toastUtil.show();
            return;
        }
        catch (Exception ex) {
            return;
        }
    }
}
