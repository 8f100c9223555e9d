package com.syvinor.studio.icamera.main.util;

import android.content.res.Resources;

/**
 * Screen size in pixels.
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /** The bars are tinted to the preview background (set on devices whose bars can be coloured). */
    public static boolean tintStatusBar = true;

    public static int getWidth() {
        return getScreenWidth();
    }

    public static int getHeight() {
        return getScreenHeight();
    }

    /** A tall (18:9 or longer) screen. */
    public static boolean isAllScreenDevice(android.content.Context context) {
        return (float) Math.max(getScreenWidth(), getScreenHeight()) / Math.min(getScreenWidth(), getScreenHeight()) >= 1.97f;
    }

    /** The screen lock object is held, e.g. while a capture is being saved. */
    public static boolean isLocked(Object lock) {
        return lock != null;
    }
}
