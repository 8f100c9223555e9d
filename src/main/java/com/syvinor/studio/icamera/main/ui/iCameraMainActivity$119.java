/*
 * Swaps the shutter icon to its pressed form on press and back on release. Each callback picks
 * record-end while recording in video mode, record in video mode otherwise, or take-photo outside
 * video mode, then the "_s8" variant when screenAspectRatio exceeds 1.8, giving six drawables per
 * callback.
 */
package com.syvinor.studio.icamera.main.ui;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.ui.module.TakePhotoButton;

final class iCameraMainActivity$119
implements TakePhotoButton.ButtonListener {
    final iCameraMainActivity activity;

    iCameraMainActivity$119(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onButtonPressed() {
        // isVideoMode is tested first, so isRecordingNow never affects the icon in photo mode.
        if (this.activity.videoMode) {
            if (this.activity.isRecording) {
                // Example: recording on a 2.0 ratio screen shows ic_record_end_pressed_s8, while
                // exactly 1.8 uses the plain drawable because the test is strict.
                if (iCameraMainActivity.screenAspectRatio > 1.8) {
                    this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_end_pressed_s8);
                    return;
                }
                this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_end_pressed);
                return;
            }
            if (iCameraMainActivity.screenAspectRatio > 1.8) {
                this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_pressed_s8);
                return;
            }
            this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_pressed);
            return;
        }
        if (iCameraMainActivity.screenAspectRatio > 1.8) {
            this.activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_pressed_s8);
            return;
        }
        this.activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_pressed);
    }

    @Override
    public final void onButtonReleased() {
        // Release mirrors onButtonPressed with the same branch order and threshold, using the
        // drawables without the "_pressed" suffix.
        if (this.activity.videoMode) {
            if (this.activity.isRecording) {
                if (iCameraMainActivity.screenAspectRatio > 1.8) {
                    this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_end_s8);
                    return;
                }
                this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_end);
                return;
            }
            if (iCameraMainActivity.screenAspectRatio > 1.8) {
                this.activity.takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                return;
            }
            this.activity.takePhotoButton.setImageResource(R.drawable.ic_record);
            return;
        }
        if (iCameraMainActivity.screenAspectRatio > 1.8) {
            this.activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_s8);
            return;
        }
        this.activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo);
    }
}
