/*
 * Press-and-hold handler for the shutter, with behavior chosen by longPressRecordEnabled and
 * isLocked. When long-press recording is off or the activity is locked, holding runs burst
 * shooting and releasing ends it. Otherwise press start checks the audio permission and shows the
 * record indicator, and press end stops recording at once or defers the stop to about 1900 ms
 * after the press began.
 */
package com.syvinor.studio.icamera.main.ui;

import android.os.Handler;
import android.util.Log;

import android.view.View;
import com.blankj.utilcode.util.PermissionUtils;
import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.ui.module.TakePhotoButton;
import com.briravo.base.common.toast.ToastUtil;

final class iCameraMainActivity$118
implements TakePhotoButton.PressListener {
    final iCameraMainActivity activity;

    iCameraMainActivity$118(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPressStart() {
        if (!iCameraApplication.longPressRecordEnabled || this.activity.isLocked) {
            // Burst needs photo mode, a setting at index 1 other than "hdr_on" and no lock; a
            // locked press always lands here and does nothing.
            if (!this.activity.videoMode && !this.activity.settingStates.get(1).equals("hdr_on") && !this.activity.isLocked) {
                this.activity.isHolding = true;
                this.activity.resetCapture();
                iCameraApplication.burstShooting = true;
                // isHolding and burstShooting are set before message 0 goes to burstHandler, and
                // onPressEnd clears them.
                this.activity.burstHandler.sendEmptyMessage(0);
            }
            return;
        }
        try {
            // Without RECORD_AUDIO the press only requests the permission; if the check itself
            // throws, a denied-forever toast is shown instead.
            if (!PermissionUtils.isGranted("android.permission.RECORD_AUDIO")) {
                this.activity.requestAudioPermission();
                return;
            }
        }
        catch (Exception ex) {
            try {
                ToastUtil.makeText(this.activity, R.string.microphone_permission_denied_forever_message).show();
            }
            catch (Exception ignored) {}
            return;
        }
        try {
            if (this.activity.isAudioRecording()) {
                this.activity.audioRecorder.start();
            }
            if (this.activity.isCountingDown()) {
                this.activity.cancelCountdown();
            }
            this.activity.resetCapture();
            this.activity.clearHints();
            iCameraMainActivity.clearRecordingPaused();
            this.activity.recordIndicator.setVisibility(View.VISIBLE);
            // The indicator scales to 1.3 on aspect ratios strictly between 1.8 and 1.9, and to
            // 1.2 elsewhere, over 200 ms.
            if (iCameraMainActivity.screenAspectRatio > 1.8 && iCameraMainActivity.screenAspectRatio < 1.9) {
                this.activity.recordIndicator.animate().scaleX(1.3f).scaleY(1.3f).setDuration(200).start();
            } else {
                this.activity.recordIndicator.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).start();
            }
            // Message 275 goes out after 200 ms, as long as the scale animation; onPressEnd
            // removes it while longPressRecording is still false.
            this.activity.uiHandler.sendEmptyMessageDelayed(275, 200);
            return;
        }
        catch (Exception ex) {
            Log.e("iCameraMainActivity", "Long-press recording failed to start", ex);
            this.activity.uiHandler.removeMessages(275);
            this.activity.stopRecordingUi();
            this.activity.resetRecordUi();
            return;
        }
    }

    @Override
    public final void onPressEnd() {
        if (!iCameraApplication.longPressRecordEnabled || this.activity.isLocked) {
            if (!this.activity.videoMode && !this.activity.settingStates.get(1).equals("hdr_on") && !this.activity.isLocked) {
                this.activity.isHolding = false;
                iCameraMainActivity.finishBurst(this.activity);
                iCameraApplication.burstShooting = false;
                this.activity.hintText.setText("");
                this.activity.hintText.setVisibility(View.GONE);
            }
            return;
        }
        // While longPressRecording is false, the pending 275 is removed and the UI reset, so
        // cameraController.stopRecording is never reached.
        if (!iCameraApplication.longPressRecording) {
            this.activity.uiHandler.removeMessages(275);
            this.activity.stopRecordingUi();
            this.activity.resetRecordUi();
            iCameraMainActivity.clearRecordingPaused();
            return;
        }
        iCameraApplication.longPressRecording = false;
        if (this.activity.takePhotoButton != null) {
            // The icon threshold is any ratio above 1.8, unlike the 1.8 to 1.9 range used for the
            // indicator scale.
            if (iCameraMainActivity.screenAspectRatio > 1.8) {
                this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_s8);
            } else {
                this.activity.takePhotoButton.setImageResource(R.drawable.ic_record);
            }
        }
        // Example: a 3000 ms hold stops at once; a 500 ms hold waits 1900 - 500 = 1400 ms; a hold
        // over 10000 ms gives a negative delay, which Handler treats as zero.
        if (System.currentTimeMillis() - this.activity.pressStartTime >= 1200 && System.currentTimeMillis() - this.activity.pressStartTime <= 10000) {
            iCameraMainActivity.clearRecordingPaused();
            this.activity.stopRecordingUi();
            this.activity.resetRecordUi();
            if (this.activity.cameraController != null) {
                this.activity.cameraController.stopRecording();
                this.activity.refreshState();
                return;
            }
            return;
        }
        // Too short or too long a press: finish the recording after a delay
        new Handler().postDelayed(new iCameraMainActivity$118$1(this), 1900 - (System.currentTimeMillis() - this.activity.pressStartTime));
    }
}
