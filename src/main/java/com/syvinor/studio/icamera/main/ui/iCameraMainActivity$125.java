/*
 * Applies a randomly chosen filter when the random-filter button is tapped, and logs an analytics
 * event on every tap. One random index drives the renderer (through applyFilter, so a compare
 * press returns to it), the hint text and both filter adapters. The activity is then marked as
 * filtered, and any custom filter is cleared.
 */
package com.syvinor.studio.icamera.main.ui;

import android.view.View;

import com.syvinor.iphone12.camera.ios14.icamera.R;
import com.syvinor.studio.icamera.main.filter.helper.FilterHelper;
import com.syvinor.studio.icamera.main.filter.helper.FilterType;
import com.syvinor.studio.icamera.main.util.PermissionUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

final class iCameraMainActivity$125 implements View.OnClickListener {
    final /* synthetic */ iCameraMainActivity activity;

    iCameraMainActivity$125(iCameraMainActivity icameramainactivity) {
        this.activity = icameramainactivity;
    }

    public final void onClick(View view) {
        MobclickAgent.onEvent(this.activity, "main_click_random_filter");
        // When permissions are lacking, only the analytics event is logged and nothing else
        // changes.
        if (!PermissionUtil.lacksPermission(iCameraApplication.appContext)) {
            this.activity.randomFilterUsed = true;
            // nextInt(95) yields 0 to 94, so FilterType needs at least 95 constants, and both
            // adapters must list filters in enum order for the same index to select the matching
            // entry.
            int nextInt = new Random().nextInt(95);
            this.activity.applyFilter(FilterType.values()[nextInt], null);
            this.activity.showHint(FilterHelper.getFilterName(FilterType.values()[nextInt]));
            this.activity.filterAdapter.setSelectedPosition(nextInt);
            this.activity.filterPreviewAdapter.setSelectedPosition(nextInt);
            this.activity.filterApplied = true;
            this.activity.filterMarkView.setVisibility(View.VISIBLE);
            this.activity.filterTipView.setVisibility(View.INVISIBLE);
            this.activity.filterButton.setImageResource(R.drawable.selector_filter_slt);
            this.activity.compareButton.setVisibility(View.VISIBLE);
            this.activity.onFilterChanged();
            // A random preset replaces any custom filter; its filter and parameters are cleared
            // only after onFilterChanged has run.
            this.activity.customFilter = null;
            this.activity.customFilterParams = null;
        }
    }
}
