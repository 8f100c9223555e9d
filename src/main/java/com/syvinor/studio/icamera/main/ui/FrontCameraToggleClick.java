/*
 * Switches the camera between two zoom steps while the static toggleEnabled flag is set. From the
 * normal state it sets zoom 15 and shows the 2x icon; from the tele state it sets zoom 0 and shows
 * the 1x icon. Each click flips zoomNormal and zoomTele together, and if neither flag is true a
 * click does nothing.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.callback.FaceResult;

final class FrontCameraToggleClick implements View.OnClickListener {
    final iCameraMainActivity activity;

    FrontCameraToggleClick(iCameraMainActivity iCMA) {
        activity = iCMA;
    }

    @Override
    public final void onClick(View v) {
        if (iCameraMainActivity.toggleEnabled) {
            if (activity.zoomNormal) {
                activity.zoomNormal = false;
                activity.zoomTele = true;
                activity.zoomToggleButton.setImageResource(R.drawable.ic_front_camera_faous_2x);
                FaceResult manager = activity.cameraController.cameraManager;
                // The flags and icon are updated before this check, so they change even when there
                // is no camera manager and the zoom call is skipped.
                if (manager != null) {
                    manager.setZoom(15);
                    return;
                }
            } else if (activity.zoomTele) {
                activity.zoomNormal = true;
                activity.zoomTele = false;
                activity.zoomToggleButton.setImageResource(R.drawable.ic_front_camera_faous_1x);
                FaceResult manager = activity.cameraController.cameraManager;
                if (manager != null) {
                    manager.setZoom(0);
                }
            }
        }
    }
}
