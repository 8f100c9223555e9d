/*
 * On its first run, prepares cameraState, stores its current index and value on the activity,
 * sends message 2 to the activity's handler and sets isInitialized, so this setup happens only
 * once. Every run then hands off to the UI thread, marks a pending refresh and updates the status
 * when the activity is resumed, and makes the overlay fully opaque and visible.
 */
package com.syvinor.studio.icamera.main.ui;

import android.os.Message;
import android.view.View;

final class PreviewStartTask implements Runnable {
    final iCameraMainActivity activity;

    PreviewStartTask(iCameraMainActivity iCMA) {
        activity = iCMA;
    }

    @Override
    public final void run() {
        if (!activity.isInitialized) {
            activity.modeSlider.prepare();
            activity.currentIndex = activity.modeSlider.getCurrentIndex();
            activity.currentValue = activity.modeSlider.getValue(activity.currentIndex);
            Message msg = Message.obtain();
            msg.what = 2;
            activity.handler.sendMessage(msg);
            activity.isInitialized = true;
        }
        // View changes are posted through runOnUiThread because run() itself may execute off the
        // UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (activity.isResumed) {
                    activity.refreshPending = true;
                    activity.updateStatus();
                }
                activity.overlayView.setAlpha(1.0f);
                activity.overlayView.setVisibility(View.VISIBLE);
            }
        });
    }
}
