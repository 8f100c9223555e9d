// Stand-in for Blankj utilcode's BarUtils (the served AARs need AndroidX): navigation bar colour and height.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.content.res.Resources;

public final class BarUtils {

    public static void setNavBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    public static int getNavBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
