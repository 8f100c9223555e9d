package com.syvinor.studio.icamera.main.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Screen size and shape. */
public final class ScreenUtil {

    /** The bars are tinted to the preview background (set on devices whose bars can be coloured). */
    public static boolean tintStatusBar = true;

    public static int getScreenWidth() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static int getWidth() {
        return getScreenWidth();
    }

    public static int getHeight() {
        return getScreenHeight();
    }

    /** A tall (18:9 or longer) screen. */
    public static boolean isAllScreenDevice(Context context) {
        return (float) getScreenHeight() / getScreenWidth() >= 1.97f;
    }

    /** The screen lock object is held, e.g. while a capture is being saved. */
    public static boolean isLocked(Object lock) {
        return lock != null;
    }
}
