package com.syvinor.studio.icamera.main.filter.base;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Draws a texture to the bound framebuffer at the surface size.
 */
public class ScreenFilter extends BaseFilter {
    public ScreenFilter(Context context) {
        super(context);
    }

    @Override
    public void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        GLES20.glViewport(0, 0, width, height);
    }
}
