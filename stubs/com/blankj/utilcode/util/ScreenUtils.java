/* Stand-in for Blankj utilcode, whose served AAR needs AndroidX: only the members the app calls. */
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class ScreenUtils {

    /** Width of the screen in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /** Height of the screen in pixels. */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
