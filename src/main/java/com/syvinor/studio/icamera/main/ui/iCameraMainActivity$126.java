/*
 * Forwards a tap on the floating camera button straight to the activity's onCaptureClicked, with
 * no checks of its own.
 */
package com.syvinor.studio.icamera.main.ui;

final class iCameraMainActivity$126 implements CoolFloatingCameraButton.FloatingClickListener {
    final /* synthetic */ iCameraMainActivity activity;

    iCameraMainActivity$126(iCameraMainActivity icameramainactivity) {
        this.activity = icameramainactivity;
    }

    @Override
    public final void onFloatingClick() {
        this.activity.onCaptureClicked();
    }
}
