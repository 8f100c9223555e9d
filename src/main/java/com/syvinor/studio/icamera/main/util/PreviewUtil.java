package com.syvinor.studio.icamera.main.util;

import android.app.Activity;
import android.content.Context;

/**
 * Decides whether the camera preview should start.
 */
public final class PreviewUtil {
    /** True when the preview would be for an activity that is finishing. */
    public static boolean shouldSkipPreview(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
