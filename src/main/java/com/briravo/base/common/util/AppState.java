package com.briravo.base.common.util;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * App-wide state: the application context and package name, set when the application starts,
 * and where saved media goes.
 */
public class AppState {
    public static Context appContext;
    public static String packageName;
    public static boolean isInCamera;

    /**
     * True when the save folder chosen in settings (preference_save_location) is the system
     * camera folder DCIM/Camera; false means the app's own DCIM/"OS14 camera".
     */
    public static boolean useSystemCameraFolder() {
        if (appContext == null) return false;
        String location = PreferenceManager.getDefaultSharedPreferences(appContext).getString("preference_save_location", "");
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getPath()
                .equals(new File(location).getPath());
    }

    /** The apps found by the last getShareTargets, read by the share screens. */
    public static java.util.List<com.briravo.base.common.ShareTarget> shareTargets;

    /** Every app that takes an image sent with ACTION_SEND; an empty list when there is none. */
    public static java.util.List<com.briravo.base.common.ShareTarget> getShareTargets(Context context) {
        android.content.pm.PackageManager pm = context.getPackageManager();
        java.util.List<com.briravo.base.common.ShareTarget> targets = new java.util.ArrayList<>();
        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND).setType("image/*");
        for (android.content.pm.ResolveInfo info : pm.queryIntentActivities(send, 0)) {
            com.briravo.base.common.ShareTarget target = new com.briravo.base.common.ShareTarget();
            target.label = String.valueOf(info.loadLabel(pm));
            target.packageName = info.activityInfo.packageName;
            target.icon = info.loadIcon(pm);
            targets.add(target);
        }
        return targets;
    }
}
