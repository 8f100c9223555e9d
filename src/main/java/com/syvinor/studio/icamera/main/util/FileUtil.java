package com.syvinor.studio.icamera.main.util;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File names for captures and device checks before the camera is used.
 */
public final class FileUtil {
    /** Told the path of a saved video, or null when saving it failed. */
    public interface VideoCallback {
        void onVideoSaved(String path);
    }

    /** A photo file name from the current time, e.g. IMG_20240131_154502_123.jpg. */
    public static String generateFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    /** The text after the last dot of the file name, or "" when it has none. */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** True when a device policy disables the cameras. */
    public static boolean isCameraDisabled(Context context) {
        if (context == null) {
            return false;
        }
        DevicePolicyManager policy = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return policy != null && policy.getCameraDisabled(null);
    }
}
