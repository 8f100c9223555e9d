/*
 * Click handler that opens the filter panel unless ShareGate.isShareDisabled returns true for the top activity,
 * then decides whether the compare button should be shown.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.syvinor.studio.icamera.main.util.ShareGate;

final class iCameraMainActivity$123 implements View.OnClickListener {
    final /* synthetic */ iCameraMainActivity activity;

    iCameraMainActivity$123(iCameraMainActivity icameramainactivity) {
        this.activity = icameramainactivity;
    }

    public final void onClick(View view) {
        if (!ShareGate.isShareDisabled(ActivityUtils.getTopActivity())) {
            this.activity.showFilterPanel();
            this.activity.filterTipView.setVisibility(View.INVISIBLE);
            // Compare is hidden first and shown again only when a filter or an effect is applied,
            // so with neither applied it stays invisible.
            this.activity.compareButton.setVisibility(View.INVISIBLE);
            if (this.activity.filterApplied || this.activity.effectApplied) {
                this.activity.compareButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
