/*
 * Passes smoothing 0.45 and whitening 0.08 to the shared shader, between levels 1 and 3.
 */
package com.syvinor.studio.icamera.main.filter.beauty;

import android.content.Context;

/**
 * Skin smoothing, level 2 of 5.
 */
public class BeautyLevel2Filter extends BeautyLevel1Filter {
    public BeautyLevel2Filter(Context context) {
        super(context, 0.45f, 0.08f);
    }
}
