// Stand-in for Blankj utilcode's PermissionUtils (the served AARs need AndroidX): granted check.
package com.blankj.utilcode.util;

import android.content.pm.PackageManager;

public final class PermissionUtils {

    public static boolean isGranted(String... permissions) {
        for (String p : permissions) {
            if (Utils.getApp().checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
