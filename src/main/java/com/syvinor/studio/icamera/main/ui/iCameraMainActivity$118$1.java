/*
 * Deferred stop posted by the press-end handler: it resets the record UI, then stops recording and
 * refreshes state only if cameraController is set when it runs.
 */
package com.syvinor.studio.icamera.main.ui;

final class iCameraMainActivity$118$1
implements Runnable {
    final iCameraMainActivity$118 listener;

    iCameraMainActivity$118$1(iCameraMainActivity$118 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        iCameraMainActivity.clearRecordingPaused();
        this.listener.activity.stopRecordingUi();
        this.listener.activity.resetRecordUi();
        if (this.listener.activity.cameraController != null) {
            this.listener.activity.cameraController.stopRecording();
            this.listener.activity.refreshState();
        }
    }
}
