/*
 * Passes smoothing 0.9 and whitening 0.18 to the shared shader, the strongest of the five levels.
 */
package com.syvinor.studio.icamera.main.filter.beauty;

import android.content.Context;

/**
 * Skin smoothing, level 5 of 5.
 */
public class BeautyLevel5Filter extends BeautyLevel1Filter {
    public BeautyLevel5Filter(Context context) {
        super(context, 0.9f, 0.18f);
    }
}
