/*
 * Shifts offsetLayout sideways to follow the GLRootView offset by rewriting the layout's left
 * margin each time the offset changes.
 */
package com.syvinor.studio.icamera.main.ui;

import android.widget.RelativeLayout;

import com.syvinor.studio.icamera.main.glessential.GLRootView;

final class iCameraMainActivity$122 implements GLRootView.OnOffsetChangedListener {
    final /* synthetic */ iCameraMainActivity activity;

    iCameraMainActivity$122(iCameraMainActivity icameramainactivity) {
        this.activity = icameramainactivity;
    }

    @Override
    public final void onOffsetChanged(int i) {
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) this.activity.offsetLayout.getLayoutParams();
        // The margin is the negated offset, so an offset of 40 gives leftMargin -40 and slides the
        // layout 40 pixels left; setLayoutParams then applies the change.
        layoutparams.leftMargin = -i;
        this.activity.offsetLayout.setLayoutParams(layoutparams);
    }
}
