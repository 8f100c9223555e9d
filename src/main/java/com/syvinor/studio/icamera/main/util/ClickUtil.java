package com.syvinor.studio.icamera.main.util;

import android.content.Context;

/** Guards against repeated taps: a second tap within the interval is "fast" and ignored. */
public final class ClickUtil {

    private static final long FAST_CLICK_MS = 500L;
    private static final long DOUBLE_CLICK_MS = 300L;
    private static long lastClickTime;
    private static int lastViewId;

    /** A tap on viewId within 500 ms of the last tap on the same view. */
    public static boolean isFastClick(int viewId) {
        return tooSoon(viewId, FAST_CLICK_MS);
    }

    /** Any tap within 500 ms of the last guarded tap. */
    public static boolean isFastClick(Context context) {
        return tooSoon(0, FAST_CLICK_MS);
    }

    public static boolean isFastDoubleClick(int viewId) {
        return tooSoon(viewId, DOUBLE_CLICK_MS);
    }

    private static synchronized boolean tooSoon(int viewId, long interval) {
        long now = android.os.SystemClock.elapsedRealtime();
        boolean fast = viewId == lastViewId && now - lastClickTime < interval;
        lastClickTime = now;
        lastViewId = viewId;
        return fast;
    }
}
