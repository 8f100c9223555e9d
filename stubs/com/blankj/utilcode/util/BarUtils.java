/* Stand-in for Blankj utilcode (served only for AndroidX): the bar helpers the app calls. */
package com.blankj.utilcode.util;

import android.app.Activity;

public final class BarUtils {
    private BarUtils() {
    }

    public static void setNavBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    public static int getNavBarHeight() {
        android.content.res.Resources res = android.content.res.Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
