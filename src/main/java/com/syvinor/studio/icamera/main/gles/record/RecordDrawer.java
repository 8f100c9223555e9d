package com.syvinor.studio.icamera.main.gles.record;

import android.content.Context;

import com.syvinor.studio.icamera.main.filter.base.BaseFilter;

/**
 * Draws the record texture full-frame into the video encoder's surface, on the encoder's EGL
 * thread, where it builds its program at the first draw.
 */
public class RecordDrawer extends BaseFilter {
    public RecordDrawer(Context context) {
        super(context);
    }

    public void release() {
        destroy();
    }
}
