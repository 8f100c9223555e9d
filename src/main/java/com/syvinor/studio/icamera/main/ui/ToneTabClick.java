/*
 * Selects the tone beauty tab when it is not already selected. It sets the tone flag and clears
 * the other three, calls updateBeautyTabs, moves the pager to page 1 and logs the
 * "beauty_click_tone" event through MobclickAgent. Clicking the tab that is already active changes
 * nothing and logs nothing.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class ToneTabClick implements View.OnClickListener {
    final iCameraMainActivity activity;

    ToneTabClick(iCameraMainActivity iCMA) {
        activity = iCMA;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.toneTabSelected) {
            activity.skinTabSelected = false;
            activity.toneTabSelected = true;
            activity.faceliftTabSelected = false;
            activity.enlargeTabSelected = false;
            activity.updateBeautyTabs();
            activity.beautyPager.setCurrentItem(1);
            MobclickAgent.onEvent(activity, "beauty_click_tone");
        }
    }
}
