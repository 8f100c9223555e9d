/*
 * Passes smoothing 0.6 and whitening 0.11 to the shared shader, between levels 2 and 4.
 */
package com.syvinor.studio.icamera.main.filter.beauty;

import android.content.Context;

/**
 * Skin smoothing, level 3 of 5.
 */
public class BeautyLevel3Filter extends BeautyLevel1Filter {
    public BeautyLevel3Filter(Context context) {
        super(context, 0.6f, 0.11f);
    }
}
