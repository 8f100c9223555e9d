package com.syvinor.studio.icamera.main.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/** True when the camera or storage permission is missing, so the feature must not start. */
public final class PermissionUtil {

    public static boolean checkPermission(Context context) {
        return lacksPermission(context);
    }

    public static boolean lacksPermission(Context context) {
        return context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }
}
