package com.syvinor.studio.icamera.main.util;

import android.content.Context;

/**
 * Gate for sharing the app: closed when
 * there is no live context (no activity on top) to start it from.
 */
public class ShareGate {

    public static boolean isShareDisabled(Context context) {
        return context == null;
    }

    /** A camera setting value as shown to the user: "cloudy-daylight" → "Cloudy daylight". */
    public static String getDisplayText(String value) {
        String text = value.replace('-', ' ').replace('_', ' ');
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /** Zoom ratio with one decimal, e.g. 2.0. */
    public static String formatZoom(float ratio) {
        return String.format(java.util.Locale.US, "%.1f", ratio);
    }

    /** Seconds as mm:ss (h:mm:ss from an hour on). */
    public static String formatDuration(long seconds) {
        return seconds >= 3600
                ? String.format(java.util.Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

