/*
 * Selects the enlarge beauty tab when it is not already selected. It sets the enlarge flag and
 * clears the other three, calls updateBeautyTabs, moves the pager to page 3 and logs the
 * "beauty_click_enlarge" event through MobclickAgent. Tapping the already active tab does nothing
 * and logs no event.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class EnlargeTabClick implements View.OnClickListener {
    final iCameraMainActivity activity;

    EnlargeTabClick(iCameraMainActivity iCMA) {
        activity = iCMA;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.enlargeTabSelected) {
            activity.skinTabSelected = false;
            activity.toneTabSelected = false;
            activity.faceliftTabSelected = false;
            activity.enlargeTabSelected = true;
            activity.updateBeautyTabs();
            activity.beautyPager.setCurrentItem(3);
            MobclickAgent.onEvent(activity, "beauty_click_enlarge");
        }
    }
}
