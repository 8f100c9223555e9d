/*
 * Runnable that brings the camera controls back into view. The top, side and bottom control groups
 * and the gallery thumbnail are each made visible when their field is non-null, and the mode
 * indicator layout is always shown.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;

final class iCameraMainActivity$128 implements Runnable {
    final /* synthetic */ iCameraMainActivity activity;

    iCameraMainActivity$128(iCameraMainActivity icameramainactivity) {
        this.activity = icameramainactivity;
    }

    public final void run() {
        if (this.activity.topControls != null) {
            this.activity.topControls.setVisibility(View.VISIBLE);
        }
        if (this.activity.sideControls != null) {
            this.activity.sideControls.setVisibility(View.VISIBLE);
        }
        if (this.activity.bottomControls != null) {
            this.activity.bottomControls.setVisibility(View.VISIBLE);
        }
        if (this.activity.galleryThumb != null) {
            this.activity.galleryThumb.setVisibility(View.VISIBLE);
        }
        // The indicator layout is looked up by id on every run instead of being held in a field.
        this.activity.findViewById(R.id.indicator_layout).setVisibility(View.VISIBLE);
    }
}
