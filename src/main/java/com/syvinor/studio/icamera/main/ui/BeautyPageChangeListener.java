/*
 * Keeps the four beauty tab flags in step with the pager. When a page is selected, the matching
 * tab (0 skin, 1 tone, 2 facelift, 3 enlarge) becomes the only one set and updateBeautyTabs is
 * called. Scroll callbacks are ignored.
 */
package com.syvinor.studio.icamera.main.ui;

import android.support.v4.view.ViewPager;

final class BeautyPageChangeListener implements ViewPager.OnPageChangeListener {
     final iCameraMainActivity activity;

    BeautyPageChangeListener(iCameraMainActivity iCMA) {
        activity = iCMA;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // The page positions must match the indices the tab click listeners pass to
        // setCurrentItem, so reordering pages means changing both. Unlike those listeners, this
        // sets the flags even when the tab is already selected and logs no analytics event, so
        // swiping and tapping end with the same flags.
        switch (position) {
            case 0:
                activity.skinTabSelected = true;
                activity.toneTabSelected = false;
                activity.faceliftTabSelected = false;
                activity.enlargeTabSelected = false;
                activity.updateBeautyTabs();
                return;
            case 1:
                activity.skinTabSelected = false;
                activity.toneTabSelected = true;
                activity.faceliftTabSelected = false;
                activity.enlargeTabSelected = false;
                activity.updateBeautyTabs();
                return;
            case 2:
                activity.skinTabSelected = false;
                activity.toneTabSelected = false;
                activity.faceliftTabSelected = true;
                activity.enlargeTabSelected = false;
                activity.updateBeautyTabs();
                return;
            case 3:
                activity.skinTabSelected = false;
                activity.toneTabSelected = false;
                activity.faceliftTabSelected = false;
                activity.enlargeTabSelected = true;
                activity.updateBeautyTabs();
                return;
            // Positions outside 0 to 3 leave every flag unchanged and skip updateBeautyTabs.
            default:
                return;
        }
    }
}
