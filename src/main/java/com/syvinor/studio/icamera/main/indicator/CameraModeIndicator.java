package com.syvinor.studio.icamera.main.indicator;

/**
 * The current capture mode (0 video, 1 slow motion, 2 photo, 3 square, 4 portrait, 5 pro) and the
 * flags the mode switch shares between the indicator, the preview swipe and the activity.
 */
public final class CameraModeIndicator {

    private static int mode = 2;
    /** False while the indicator must not react (e.g. during a capture). */
    public static boolean enabled = true;
    /** Raised by a selection; the first settle step that runs clears it. */
    public static boolean modeChangePending;
    /** Holds the delayed mode work back while set. */
    public static boolean modeChangeBlocked;
    /** Time of the last fast switch by a swipe on the preview. */
    public static long lastSwipeTime;

    public static int getMode() {
        return mode;
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }
}
