/*
 * Wraps Android's runtime permission calls so callers can use one API at any platform level.
 * Before Android 6.0 (API 23), the checks report every permission granted, the rationale checks
 * report false and requests do nothing. The list and array checks delegate to the
 * single-permission check, which asks the context about the current process.
 */
package com.syvinor.studio.icamera.main.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * 6.0のパーミッション動作を互換性あるものにするために作成されたUtilクラス
 */
public class PermissionCompat {

    /**
     * Throws IllegalArgumentException for a null name; otherwise returns PERMISSION_GRANTED or
     * PERMISSION_DENIED for this process's pid and uid.
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static boolean isGrantedPermission(Context context, String permission) {
        return checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * True only if every listed permission should show a rationale; one false clears the flag, and
     * an empty list returns true.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, List<String> permission) {
        boolean isNeveAsk = true;
        for (String per : permission) {
            if (shouldShowRequestPermissionRationale(activity, per) == false) {
                isNeveAsk = false;
            }
        }
        return isNeveAsk;
    }

    /**
     * Below API 23 no request is made, so the activity gets no onRequestPermissionsResult call
     * from this method.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }


    public static boolean isGrantedPermission(Context context, List<String> permissions) {
        boolean granted;
        // Below API 23 permissions are granted at install, so true is returned without checking;
        // an empty list also gives true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            granted = true;
        } else {
            granted = true;
            for (String permission : permissions) {
                if (isGrantedPermission(context, permission) == false) {
                    granted = false;
                }
            }
        }
        return granted;
    }

    /**
     * Same as the list version, for arrays.
     */
    public static boolean isGrantedPermission(Context context, String[] permissions) {
        boolean granted;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            granted = true;
        } else {
            granted = true;
            for (String permission : permissions) {
                if (isGrantedPermission(context, permission) == false) {
                    granted = false;
                }
            }
        }
        return granted;
    }
}
