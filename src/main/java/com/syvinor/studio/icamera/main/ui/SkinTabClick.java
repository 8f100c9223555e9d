/*
 * Selects the skin beauty tab when it is not already selected. It sets the skin flag and clears
 * the other three, calls updateBeautyTabs, moves the pager to page 0 and logs the
 * "beauty_click_skin" analytics event through MobclickAgent. A click on the already selected tab
 * does nothing, so no duplicate event is logged.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class SkinTabClick implements View.OnClickListener {
    final iCameraMainActivity activity;

    SkinTabClick(iCameraMainActivity iCMA) {
        activity = iCMA;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.skinTabSelected) {
            activity.skinTabSelected = true;
            activity.toneTabSelected = false;
            activity.faceliftTabSelected = false;
            activity.enlargeTabSelected = false;
            activity.updateBeautyTabs();
            activity.beautyPager.setCurrentItem(0);
            MobclickAgent.onEvent(activity, "beauty_click_skin");
        }
    }
}
