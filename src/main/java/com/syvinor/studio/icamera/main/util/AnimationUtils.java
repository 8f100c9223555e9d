package com.syvinor.studio.icamera.main.util;

import android.content.Context;
import android.view.View;

/**
 * Plays a view animation resource on a view.
 */
public class AnimationUtils {
    public static void startAnimation(View view, Context context, int animRes) {
        view.startAnimation(android.view.animation.AnimationUtils.loadAnimation(context, animRes));
    }
}
