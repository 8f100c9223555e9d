/*
 * Passes smoothing 0.75 and whitening 0.14 to the shared shader, between levels 3 and 5.
 */
package com.syvinor.studio.icamera.main.filter.beauty;

import android.content.Context;

/**
 * Skin smoothing, level 4 of 5.
 */
public class BeautyLevel4Filter extends BeautyLevel1Filter {
    public BeautyLevel4Filter(Context context) {
        super(context, 0.75f, 0.14f);
    }
}
