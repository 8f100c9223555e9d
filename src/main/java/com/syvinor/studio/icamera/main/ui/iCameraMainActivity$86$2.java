/*
 * Runs 350 ms after the indicator settles, before iCameraMainActivity$86$1: it applies the mode
 * settings, then fades blurOverlay to transparent over 100 ms.
 */
package com.syvinor.studio.icamera.main.ui;

/**
 * Transition to desired mode
 **/
final class iCameraMainActivity$86$2 implements Runnable {
    final iCameraMainActivity$86 outer;

    iCameraMainActivity$86$2(iCameraMainActivity$86 outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        outer.activity.resetPreview();

        outer.activity.blurOverlay.animate().alpha(0.0F).setDuration(100L).start();
    }
}
