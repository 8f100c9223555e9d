/*
 * Holds the round tilt-shift area as startPoint and a radius. refresh draws that circle on
 * roundView, which has to be assigned before the first refresh.
 */
package com.syvinor.studio.icamera.main.util;

import android.content.Context;
import android.view.animation.Animation;

import com.syvinor.studio.icamera.main.ui.module.RoundView;

/** Round tilt-shift helper: the circle's centre and radius follow drags and pinches on the preview. */
public class ScreenSizeListener extends FocusAreaHelper {

    public RoundView roundView;
    public float radius;
    public Animation alphaInAnim;
    public Animation photoAlphaOutAnim;
    public Animation photoAlphaInAnim;

    public ScreenSizeListener(Context context) {
        super(context);
    }

    @Override
    public void refresh() {
        roundView.setCircle(startPoint.x, startPoint.y, radius);
        roundView.invalidate();
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        // The superclass call runs first so the centre is set; the default radius is a quarter of
        // the shorter side, e.g. 1080 x 1920 gives 270, and is kept on later size changes.
        if (radius == 0) radius = Math.min(width, height) / 4f;
    }
}
