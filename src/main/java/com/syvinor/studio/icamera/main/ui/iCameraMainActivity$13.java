/*
 * Zoom button handler that steps through three zoom states held in the flags zoom1x, zoom2x and
 * zoom3x. Each step updates the button icon and the zoom value passed to cameraManager.faceResult.
 * Clicks are ignored until the static cameraReady flag is true.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.callback.FaceResult;

final class iCameraMainActivity$13 implements View.OnClickListener {
    final /* synthetic */ iCameraMainActivity activity;

    iCameraMainActivity$13(iCameraMainActivity icameramainactivity) {
        this.activity = icameramainactivity;
    }

    // Cycles the zoom level 1x -> 2x -> 3x -> 1x
    public final void onClick(View v) {
        if (iCameraMainActivity.cameraReady) {
            // Exactly one flag is expected to be set; if none is, no branch matches and the click
            // does nothing.
            if (this.activity.zoom1x) {
                this.activity.zoom1x = false;
                this.activity.zoom2x = true;
                this.activity.zoom3x = false;
                this.activity.zoomButton.setImageResource(R.drawable.ic_rear_camera_faous_2x);
                FaceResult faceResult = this.activity.cameraController.cameraManager;
                // faceResult may be null, in which case only the flags and the icon change; the
                // values sent are 15 for 2x, 30 for 3x and 0 for 1x.
                if (faceResult != null) {
                    faceResult.setZoom(15);
                }
            } else if (this.activity.zoom2x) {
                this.activity.zoom1x = false;
                this.activity.zoom2x = false;
                this.activity.zoom3x = true;
                this.activity.zoomButton.setImageResource(R.drawable.ic_rear_camera_faous_3x);
                FaceResult faceResult = this.activity.cameraController.cameraManager;
                if (faceResult != null) {
                    faceResult.setZoom(30);
                }
            } else if (this.activity.zoom3x) {
                this.activity.zoom1x = true;
                this.activity.zoom2x = false;
                this.activity.zoom3x = false;
                this.activity.zoomButton.setImageResource(R.drawable.ic_rear_camera_faous_1x);
                FaceResult faceResult = this.activity.cameraController.cameraManager;
                if (faceResult != null) {
                    faceResult.setZoom(0);
                }
            }
        }
    }
}
