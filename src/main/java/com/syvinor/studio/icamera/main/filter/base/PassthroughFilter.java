/*
 * Uses BaseFilter's default shaders, which write each sampled texel unchanged.
 */
package com.syvinor.studio.icamera.main.filter.base;

import android.content.Context;

/**
 * Draws its input unchanged.
 */
public class PassthroughFilter extends BaseFilter {
    public PassthroughFilter(Context context) {
        super(context);
    }
}
