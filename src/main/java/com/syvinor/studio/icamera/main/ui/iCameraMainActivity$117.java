/*
 * Zoom gesture listener: each scale change zooms the camera and labels the new ratio, and
 * videoButton and zoomLabel stay hidden until the gesture ends.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;
import com.syvinor.studio.icamera.main.callback.FaceResult;
import com.syvinor.studio.icamera.main.ui.module.TakePhotoButton;
import com.syvinor.studio.icamera.main.util.ShareGate;

final class iCameraMainActivity$117
implements TakePhotoButton.ZoomListener {
    final iCameraMainActivity activity;

    iCameraMainActivity$117(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onZoomScaleChanged(float scale) {
        FaceResult cameraManager = this.activity.cameraController.cameraManager;
        // With no cameraManager neither zoom nor label changes, but both views are still hidden.
        if (cameraManager != null) {
            cameraManager.zoomBy(scale);
            this.activity.showZoomLabel("x " + ShareGate.formatZoom(this.activity.cameraController.getZoomRatio()));
        }
        this.activity.videoButton.setVisibility(View.INVISIBLE);
        this.activity.zoomLabel.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onZoomGestureEnd() {
        // The views return only when hasSettings is false.
        if (!this.activity.hasSettings) {
            this.activity.videoButton.setVisibility(View.VISIBLE);
            this.activity.zoomLabel.setVisibility(View.VISIBLE);
        }
    }
}
