/*
 * Delayed task posted by the flash button listener; it refreshes the preview holder and does
 * nothing when uiLayoutController is null.
 */
package com.syvinor.studio.icamera.main.ui;

final class iCameraMainActivity$114$1
implements Runnable {
    final iCameraMainActivity$114 listener;

    iCameraMainActivity$114$1(iCameraMainActivity$114 listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (this.listener.activity.uiLayoutController != null) {
            this.listener.activity.uiLayoutController.applyLayout();
        }
    }
}
