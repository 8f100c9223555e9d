/*
 * Click listener tied to the main activity; its onClick is empty, so clicks on the bound view do
 * nothing.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

final class iCameraMainActivity$110
implements View.OnClickListener {
    final iCameraMainActivity activity;

    iCameraMainActivity$110(iCameraMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
    }
}
