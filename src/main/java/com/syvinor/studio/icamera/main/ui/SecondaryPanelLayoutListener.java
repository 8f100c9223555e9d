/*
 * Recomputes three stacked layout regions once a panel animation ends or is cancelled: an anchor
 * strip itemSize tall, a middle region from the header's bottom down to the anchor, and a bottom
 * region from below the anchor to the bottom of the screen. Both callbacks do the same
 * calculation, so a cancelled animation leaves the same layout as a finished one. The
 * RelativeLayout params are changed in place; applying them is left to the layout pass.
 */
package com.syvinor.studio.icamera.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvinor.studio.icamera.main.util.ScreenUtil;

final class SecondaryPanelLayoutListener extends AnimatorListenerAdapter {
    final iCameraMainActivity activity;
    final View anchorView;
    final View contentView;
    /**
     * containerHeight, itemSize and topOffset are captured once, while anchor, content and header
     * heights are read when the callback runs.
     */
    final int containerHeight;
    final int itemSize;
    final int topOffset;
    final RelativeLayout.LayoutParams anchorParams;
    final RelativeLayout.LayoutParams middleParams;
    final View headerView;
    final RelativeLayout.LayoutParams bottomParams;

    SecondaryPanelLayoutListener(iCameraMainActivity iCMA, View anchor, View content, int height, int item, int top, RelativeLayout.LayoutParams anchorLP, RelativeLayout.LayoutParams middleLP, View headerView, RelativeLayout.LayoutParams bottomLP) {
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
        // topOffset is added only when twice (anchor height plus half the content height) fits
        // below the container height minus 4/3 of itemSize and minus topOffset. With itemSize 60,
        // (60 * 4) / 3 = 80 and (80 - 60) / 2 = 10, so the anchor's top is 40 with topOffset 30,
        // or 10 without it.
        if (((anchorView.getHeight() + (contentView.getHeight() / 2)) * 2) < ((containerHeight - ((itemSize * 4) / 3)) - topOffset)) {
            anchorParams.topMargin = topOffset + ((itemSize * 4) / 3 - itemSize) / 2;
            anchorParams.height = itemSize;
        } else {
            // Integer division can drop a pixel: with itemSize 100, 400 / 3 = 133 and (133 - 100)
            // / 2 = 16.
            anchorParams.topMargin = ((4 * itemSize) / 3 - itemSize) / 2;
            anchorParams.height = itemSize;
        }
        // The middle region's height depends on the header having been measured, because it is the
        // anchor's top minus the header's height.
        middleParams.topMargin = headerView.getHeight();
        middleParams.height = anchorParams.topMargin - middleParams.topMargin;
        // The bottom region starts right below the anchor (40 + 60 = 100 in the example above) and
        // is sized against the screen height, not against containerHeight.
        bottomParams.topMargin = itemSize + anchorParams.topMargin;
        bottomParams.height = ScreenUtil.getScreenHeight() - bottomParams.topMargin;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // The platform follows onAnimationCancel with onAnimationEnd, so these values are written
        // twice with the same result.
        super.onAnimationCancel(animation);
        if (((anchorView.getHeight() + (contentView.getHeight() / 2)) * 2) < ((containerHeight - ((itemSize * 4) / 3)) - topOffset)) {
            anchorParams.topMargin = topOffset + ((itemSize * 4) / 3 - itemSize) / 2;
            anchorParams.height = itemSize;
        } else {
            anchorParams.topMargin = ((4 * itemSize) / 3 - itemSize) / 2;
            anchorParams.height = itemSize;
        }
        middleParams.topMargin = headerView.getHeight();
        middleParams.height = anchorParams.topMargin - middleParams.topMargin;
        bottomParams.topMargin = itemSize + anchorParams.topMargin;
        bottomParams.height = ScreenUtil.getScreenHeight() - bottomParams.topMargin;
    }
}
