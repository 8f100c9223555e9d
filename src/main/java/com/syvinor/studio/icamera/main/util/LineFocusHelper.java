/*
 * Holds the line tilt-shift band as the vertical position of startPoint plus a band width. refresh
 * hands only startPoint.y and lineSize to lineView, which has to be assigned before the first
 * refresh.
 */
package com.syvinor.studio.icamera.main.util;

import android.content.Context;
import android.view.animation.Animation;

import com.syvinor.studio.icamera.main.ui.module.LineView;

/** Line tilt-shift helper: the band's centre line and width follow drags and pinches. */
public class LineFocusHelper extends FocusAreaHelper {

    public LineView lineView;
    public float lineSize;
    /**
     * Rewritten with the view height on every size change.
     */
    public float maxLineSize;
    public float downX;
    public float downY;
    public Animation lineAlphaInAnim;
    public Animation alphaInLineAnim;
    public Animation lineAlphaOutAnim;

    public LineFocusHelper(Context context) {
        super(context);
    }

    @Override
    public void refresh() {
        lineView.setLine(startPoint.y, lineSize);
        lineView.invalidate();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        maxLineSize = height;
        // Only the first size sets the default width, e.g. a height of 1000 gives 200; later
        // changes keep the user's width.
        if (lineSize == 0) lineSize = height * 0.2f;
    }
}
