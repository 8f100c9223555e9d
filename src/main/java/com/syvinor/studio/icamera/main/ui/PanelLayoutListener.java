/*
 * When a panel animation ends or is cancelled, recomputes the layout params of three stacked
 * regions. The anchor strip is itemSize tall, the middle region fills the gap between the header
 * and the anchor, and the bottom region runs from below the anchor to the bottom of the screen.
 * Both callbacks do the same calculation, so the layout ends in the same state however the
 * animation stops. The params objects are changed in place, and this listener does not request a
 * new layout.
 */
package com.syvinor.studio.icamera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvinor.studio.icamera.main.util.ScreenUtil;

final class PanelLayoutListener extends AnimatorListenerAdapter {
    final iCameraMainActivity activity;
    final View anchorView;
    final View contentView;
    /**
     * containerHeight, itemSize and topOffset are fixed at construction, while the view heights
     * are read only when a callback fires.
     */
    final int containerHeight;
    final int itemSize;
    final int topOffset;
    final RelativeLayout.LayoutParams anchorParams;
    final RelativeLayout.LayoutParams middleParams;
    final View headerView;
    final RelativeLayout.LayoutParams bottomParams;

    PanelLayoutListener(iCameraMainActivity iCMA, View anchor, View content, int height, int item, int top, RelativeLayout.LayoutParams anchorLP, RelativeLayout.LayoutParams middleLP, View headerView, RelativeLayout.LayoutParams bottomLP) {
        activity = iCMA;
        anchorView = anchor;
        contentView = content;
        containerHeight = height;
        itemSize = item;
        topOffset = top;
        anchorParams = anchorLP;
        middleParams = middleLP;
        this.headerView = headerView;
        bottomParams = bottomLP;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The anchor gets the extra topOffset only when twice (anchor height plus half the content
        // height) is less than the container height minus 4/3 of itemSize minus topOffset. With
        // integer division and itemSize 90, (4 * 90) / 3 = 120, so the centring margin is (120 -
        // 90) / 2 = 15; with topOffset 50 the anchor's top is 65, otherwise 15.
        if ((anchorView.getHeight() + (contentView.getHeight() / 2)) * 2 < containerHeight - ((itemSize * 4) / 3) - topOffset) {
            anchorParams.topMargin = ((4 * itemSize) / 3 - itemSize) / 2 + topOffset;
            anchorParams.height = itemSize;
        } else {
            anchorParams.topMargin = (4 * itemSize / 3 - itemSize) / 2;
            anchorParams.height = itemSize;
        }
        // The middle region's height is the gap between the header's bottom and the anchor's top,
        // so the header must already have been measured.
        middleParams.topMargin = headerView.getHeight();
        middleParams.height = anchorParams.topMargin - middleParams.topMargin;
        // The bottom region starts right below the anchor (65 + 90 = 155 in the example above) and
        // stretches to the full screen height from ScreenUtil, not to containerHeight.
        bottomParams.topMargin =itemSize + anchorParams.topMargin;
        bottomParams.height = ScreenUtil.getScreenHeight() - bottomParams.topMargin;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // On cancel the platform also delivers onAnimationEnd, so the identical calculation runs
        // twice and gives the same values.
        super.onAnimationCancel(animation);
        if ((anchorView.getHeight() + (contentView.getHeight() / 2)) * 2 < containerHeight - ((itemSize * 4) / 3) - topOffset) {
            anchorParams.topMargin = ((4 * itemSize) / 3 - itemSize) / 2 + topOffset;
            anchorParams.height = itemSize;
        } else {
            anchorParams.topMargin = (4 * itemSize / 3 - itemSize) / 2;
            anchorParams.height = itemSize;
        }
        middleParams.topMargin = headerView.getHeight();
        middleParams.height = anchorParams.topMargin - middleParams.topMargin;
        bottomParams.topMargin = itemSize + anchorParams.topMargin;
        bottomParams.height = ScreenUtil.getScreenHeight() - bottomParams.topMargin;
    }
}
