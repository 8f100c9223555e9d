/*
 * Handles progress from the exposure seek bar. It finds the index whose value, (baseIndex + i)
 * times exposureCompensationStep, lies within 0.01 of the progress, applies that index as the
 * camera's exposure compensation and shows the rounded value in both the exposure and zoom labels.
 * After the scan it always submits a ParameterUpdateTask.
 */
package com.syvinor.studio.icamera.main.ui;

import com.syvinor.studio.icamera.main.ui.seekbar.BubbleSeekBar;

final class ZoomProgressListener implements BubbleSeekBar.ProgressListener {
    final iCameraMainActivity activity;
    final int maxIndex;
    final int baseIndex;

    ZoomProgressListener(iCameraMainActivity iCMA, int max, int base) {
        activity = iCMA;
        maxIndex = max;
        baseIndex = base;
    }

    @Override
    public final void onProgressChanged(float progress) {
        String formatZoom;
        int i = 0;
        while (i <= maxIndex) {
            // Each index gets its own try block, so an exception from the camera call is swallowed
            // and the scan moves on to the next index.
            try {
                // find the step that matches the selected progress
                if (activity.cameraController != null && Math.abs(progress - ((float) (baseIndex + i)) * activity.cameraController.cameraManager.getCameraCapabilities().exposureStep) < 0.01f) {
                    activity.cameraController.cameraManager.setExposureCompensation(baseIndex + i);
                    formatZoom = String.valueOf(iCameraMainActivity.roundValue(((float) (baseIndex + i)) * activity.cameraController.cameraManager.getCameraCapabilities().exposureStep));
                    // Zero is shown as "0" rather than "0.0", the same text the settings reset
                    // puts in the exposure label.
                    if (formatZoom.equals("0.0")) {
                        formatZoom = "0";
                    }
                    if (activity.exposureValueLabel != null) {
                        activity.exposureValueLabel.setText(formatZoom);
                    }
                    if (activity.zoomValueLabel != null) {
                        activity.zoomValueLabel.setText(formatZoom);
                    }
                }
            } catch (Exception ignored) {
            }
            i++;
        }
        // This runs even when no step matched, in which case nothing else changes.
        activity.submitTask(activity.new ParameterUpdateTask());
    }
}
