/*
 * Refreshes the filter panel and moves the filter auxiliary layout upward, picking the offset from
 * the activity's static scaleFactor. Above 1.9 the layout is lifted by 2.7 times the bottom
 * container's height, rounded; for example, a 100 px container lifts it 270 px. At or below 1.9 it
 * is lifted 180 dp converted to pixels. The search button is hidden in every case.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.google.android.material.R;
import com.briravo.image.singleselector.util.DensityUtil;

final class FilterLayoutTask implements Runnable {
    final iCameraMainActivity activity;

    FilterLayoutTask(iCameraMainActivity iCMA) {
        activity = iCMA;
    }

    @Override
    public final void run() {
        activity.filterPanel.getAdapter().notifyDataSetChanged();
        // The first two branches do the same thing, so together they cover every scaleFactor above
        // 1.9.
        if (iCameraMainActivity.scaleFactor > 2.05d) {
            activity.findViewById(R.id.search_button).setVisibility(View.GONE);
            // The container height is read at run time, so the lift is zero unless the container
            // has already been laid out; setDuration(0) moves the layout without a visible
            // animation.
            activity.findViewById(com.syvinor.iphone12.camera.ios14.icamera.R.id.filter_auxiliary_layout).animate().translationY(-((float) Math.round(((float) activity.bottomContainer.getHeight()) * 2.7f))).setDuration(0).start();
        } else if (iCameraMainActivity.scaleFactor > 1.9d && iCameraMainActivity.scaleFactor <= 2.05d) {
            activity.findViewById(R.id.search_button).setVisibility(View.GONE);
            activity.findViewById(com.syvinor.iphone12.camera.ios14.icamera.R.id.filter_auxiliary_layout).animate().translationY(-((float) Math.round(((float) activity.bottomContainer.getHeight()) * 2.7f))).setDuration(0).start();
        } else {
            activity.findViewById(R.id.search_button).setVisibility(View.GONE);
            activity.findViewById(com.syvinor.iphone12.camera.ios14.icamera.R.id.filter_auxiliary_layout).animate().translationY(-DensityUtil.dpToPx(activity, 180.0f)).setDuration(0).start();
        }
    }
}
