/*
 * Handles a removed sticker by hiding the sticker overlay and asking sealAdapter to refresh.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.syvinor.studio.icamera.main.sticker.StickerView;

final class iCameraMainActivity$133 implements StickerView.OnStickerRemovedListener {
    final /* synthetic */ iCameraMainActivity activity;

    iCameraMainActivity$133(iCameraMainActivity icameramainactivity) {
        this.activity = icameramainactivity;
    }

    @Override
    public final void onStickerRemoved() {
        // GONE rather than INVISIBLE, so the overlay also stops taking up layout space.
        this.activity.stickerOverlay.setVisibility(View.GONE);
        this.activity.sealAdapter.notifyDataSetChanged();
    }
}
