/*
 * Selects the facelift beauty tab when it is not already selected. It sets the facelift flag and
 * clears the other three, calls updateBeautyTabs, moves the pager to page 2 and logs the
 * "beauty_click_facelift" event through MobclickAgent. A repeat click on the active tab is
 * ignored, so the event is sent once per switch.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class FaceliftTabClick implements View.OnClickListener {
    final iCameraMainActivity activity;

    FaceliftTabClick(iCameraMainActivity iCMA) {
        activity = iCMA;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.faceliftTabSelected) {
            activity.skinTabSelected = false;
            activity.toneTabSelected = false;
            activity.faceliftTabSelected = true;
            activity.enlargeTabSelected = false;
            activity.updateBeautyTabs();
            activity.beautyPager.setCurrentItem(2);
            MobclickAgent.onEvent(activity, "beauty_click_facelift");
        }
    }
}
