/*
 * Linear layout manager that replaces the smooth scroller with one whose speed is fixed in
 * milliseconds per inch. Each smoothScrollToPosition call builds a new scroller aimed at the
 * position and starts it.
 */
package com.briravo.base.common.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A LinearLayoutManager whose smooth scroll runs slower than the default, so a scroll to the
 * chosen item is easy to follow.
 */
public class SpeedLinearLayoutManager extends LinearLayoutManager {
    /**
     * Time to scroll one inch of content.
     */
    private static final float MILLISECONDS_PER_INCH = 100f;

    public SpeedLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Divides by the screen's dpi to get milliseconds per pixel: at 480 dpi that is
                // about 0.208 ms, so 1000 pixels take about 208 ms.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
